/*
 * Gives DefaultBaseNonUIThread empty doRun, doHandlerMessage and doHandlerMsg bodies, so each of
 * these hooks does nothing.
 */
package cn.quarovia.nativelibs.thread;

import android.os.Message;

/**
 * 功能: 不处理回复消息的非UI线程<br/>
 */

public class NotDoHandlerMessageNonUIThread extends DefaultBaseNonUIThread {
	@Override
	public void doRun() {}

	@Override
	public void doHandlerMessage(Message msg) {}

	@Override
	public void doHandlerMsg(Object obj) {}

	
}
