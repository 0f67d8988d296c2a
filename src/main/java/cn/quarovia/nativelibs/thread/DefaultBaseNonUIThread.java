/*
 * Thread base whose run only calls doRun, leaving two message hooks for subclasses to implement.
 */
package cn.quarovia.nativelibs.thread;

import android.os.Message;

/**
 * 功能: 非UI线程的基类, run() 执行 doRun()<br/>
 */
public abstract class DefaultBaseNonUIThread extends Thread {

	@Override
	public void run() {
		doRun();
	}

	public abstract void doRun();

	public abstract void doHandlerMessage(Message msg);

	public abstract void doHandlerMsg(Object obj);
}
