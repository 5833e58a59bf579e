package com.ellatro.chilan;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class App extends Application {

    @Override
    public void onCreate() {
        // Runs once per process, before any activity or service is created.
        super.onCreate();
        // The update screen downloads with FileDownloader, which must be set up once per process.
        FileDownloader.setup(this);
    }
}
