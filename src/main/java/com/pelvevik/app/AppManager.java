package com.pelvevik.app;

/**
 * Application-wide player object that MyApplication creates in onCreate and hands out through
 * getHuangApp(). Nothing in the app calls any member of it, so it holds no state.
 */
public class AppManager {
}
