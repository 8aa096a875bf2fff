package app;

import android.app.Application;

/** The application base class SesionApp extends. */
public class BaseApplication extends Application {
}
