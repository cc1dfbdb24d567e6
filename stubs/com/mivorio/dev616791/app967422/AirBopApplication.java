package com.mivorio.dev616791.app967422;

import android.app.Application;

/**
 * Stand-in for the push service's Application base, which is not rebuilt here: a plain
 * Application that registers for no messages.
 */
public class AirBopApplication extends Application {
}
