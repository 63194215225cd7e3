/*
 * Assigns the inherited data field before start(), so the launched app loads these three titles;
 * titles() is read only after start has returned.
 */
package com.lanvano.creepy_pasta_enlgish;

import org.junit.Test;

/**
 * The start (README): runs the app under Robolectric, its host. A sample data file is served from
 * this machine, NavigationActivity starts, its load finishes, and the titles the list shows are
 * printed. Not a test.
 */
public class StartApp extends AppTest {

    @Test
    public void run() {
        data = dataFile("The Night Caller", "Footsteps in the Attic", "The Last Train");
        start();
        System.out.println("Episodes shown: " + titles());
    }
}
