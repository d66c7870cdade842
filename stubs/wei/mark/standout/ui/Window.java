// Stand-in for StandOut's window frame (wei.mark.standout.ui.Window), which no registry serves.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {
    public Window(Context context) {
        super(context);
    }
}
