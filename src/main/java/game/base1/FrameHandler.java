/*
 * Runs the frame loop: the first tick comes 222 ms after construction, and each tick then asks
 * GameManager.update how long to wait before the next one.
 */
package game.base1;

import android.os.Handler;
import android.os.Message;

final class FrameHandler extends Handler {
	private GameManager manager;
	
	public FrameHandler(GameManager my) {
		super();
		manager = my;
		sendMessageDelayed(obtainMessage(0), 222);		
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int i = manager.update();
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), i);
	}
}
