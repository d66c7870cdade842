package com.king.arabic.translator.customwindow;

import wei.mark.standout.StandOutWindow;

/**
 * The floating-window service that WidgetsWindow builds on; WidgetsWindow supplies the window's
 * name, theme, view and position.
 */
public abstract class MultiWindow extends StandOutWindow {
}
