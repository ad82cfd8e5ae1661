/*
 * Holds small standalone probe methods that share no fields and never call one another, so any of
 * them can run in any order. The static greetings print Hello and ignore their argument. The
 * failure methods always throw a RuntimeException that wraps a checked Exception. The clock checks
 * compare fresh readings of System.currentTimeMillis with a saved one and print which way time
 * moved. The idle methods run ten empty loop passes, and the read methods return a new Date for
 * the current moment.
 */
package com.ralsaria.zhdz.passenger.diagnostics;

import java.util.Date;

public class DiagnosticProbeFour {

    /**
     * Prints Hello and a line break to standard output. args is never read, so null, an empty
     * array or any contents give the same output.
     */
    public static void sayHelloFirst(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloSecond(String[] args) {

        System.out.println("Hello");
    }

    /**
     * Never returns normally. The checked Exception is caught at once and rethrown as the cause of
     * an unchecked RuntimeException, so callers need no throws clause. The outer message is the
     * cause's toString, here java.lang.Exception: Failed.
     */
    public void wrapFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void forwardFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each branch condition calls currentTimeMillis again, so the two tests see different
     * readings. For example, with instantOfTime at 1000, a first re-read of 1000 fails the
     * less-than test; if the second re-read gives 1001, the method reports forward motion rather
     * than standing still.
     */
    public void reportClockFlowAlt() {

        long instantOfTime = System.currentTimeMillis();

        // currentTimeMillis follows the wall clock, which can be set back, so this branch is
        // reachable when the system time changes between readings.
        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    /**
     * Readings that fall in the same millisecond as instantOfTime at both tests take the
     * stood-still branch. Any later reading at the second test takes the forward branch.
     */
    public void reportClockState() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockOrder() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockOrderAlt() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockFlow() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockStateAlt() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirection() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirectionAlt() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirectionLast() {

        long instantOfTime = System.currentTimeMillis();

        if ( System.currentTimeMillis() < instantOfTime )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == instantOfTime )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    /**
     * Runs ten passes, with k going from 0 to 9, over an empty body. Nothing outside the local
     * counter changes, and the other Briefly methods behave the same way.
     */
    public void spinBriefly() {

        for (int k = 0; k < 10; k++) {

        }
    }

    public void stallBriefly() {

        for (int p = 0; p < 10; p++) {

        }
    }

    public void lingerBriefly() {

        for (int u = 0; u < 10; u++) {

        }
    }

    public void napBriefly() {

        for (int u = 0; u < 10; u++) {

        }
    }

    public void idleBriefly() {

        for (int q = 0; q < 10; q++) {

        }
    }

    public void holdBriefly() {

        for (int h = 0; h < 10; h++) {

        }
    }

    public void pollBriefly() {

        for (int k = 0; k < 10; k++) {

        }
    }

    public void pauseBriefly() {

        for (int k = 0; k < 10; k++) {

        }
    }

    /**
     * Each call builds a separate Date set to the current time in milliseconds. Calling setTime on
     * one returned Date does not change the result of another call.
     */
    public Date readDateLast() {

        return new Date();
    }

    public Date readDate() {

        return new Date();
    }

    public Date readCurrentDate() {

        return new Date();
    }

    public Date readInstant() {

        return new Date();
    }

    public Date readDateAlt() {

        return new Date();
    }

    public Date readClock() {

        return new Date();
    }

    public Date readInstantAlt() {

        return new Date();
    }

    public Date readNow() {

        return new Date();
    }

    public Date readTimestamp() {

        return new Date();
    }
}
