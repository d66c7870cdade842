// Stand-in for StandOut (wei.mark.standout.StandOutWindow), which no registry serves: a Service that shows floating windows by id.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    public static final int DEFAULT_ID = 0;
    static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private final SparseArray<Window> windows = new SparseArray<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public abstract String getAppName();

    public abstract int getThemeStyle();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int start_id) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) show(intent.getIntExtra("id", DEFAULT_ID));
        return START_NOT_STICKY;
    }

    public final Window show(int id) {
        Window window = windows.get(id);
        if (window == null) {
            window = new Window(new ContextThemeWrapper(this, getThemeStyle()));
            createAndAttachView(id, window);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, getParams(id, window));
            windows.put(id, window);
        }
        return window;
    }

    public final Window getWindow(int id) {
        return windows.get(id);
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < windows.size(); i++) ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(windows.valueAt(i));
        windows.clear();
        super.onDestroy();
    }

    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int width, int height, int x_pos, int y_pos) {
            super(width, height, TYPE_APPLICATION_OVERLAY, FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            // Integer.MIN_VALUE stands for StandOut's CENTER position.
            gravity = Gravity.TOP | (x_pos == Integer.MIN_VALUE ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            x = x_pos == Integer.MIN_VALUE ? 0 : x_pos;
            y = y_pos;
        }
    }
}
