/*
 * Thread base whose subclasses handle messages of type T.
 */
package cn.quarovia.nativelibs.thread;

/**
 * 功能: 循环处理消息的非UI线程, 每条消息交给 doHandlerMsg<br/>
 */
public abstract class LoopNonUIThread<T> extends Thread {

	public abstract void doHandlerMsg(T msg);
}
