/*
 * Gathers self-contained probe methods that keep no fields and do not depend on each other.
 * Greeting methods print Hello regardless of their argument. Failure methods always throw an
 * unchecked exception whose cause is a checked one. Clock methods compare later
 * System.currentTimeMillis readings with a stored start value and print a message for backwards,
 * unchanged or forward time. Loop methods spin ten empty passes, and date methods return a newly
 * built Date.
 */
package com.ralsaria.zhdz.passenger.diagnostics;

import java.util.Date;

public class DiagnosticProbeThree {

    /**
     * Writes Hello to System.out; the args array is ignored, so its contents and nullness make no
     * difference.
     */
    public static void sayHelloFirst(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloFifth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloFourth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloThird(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloSecond(String[] args) {

        System.out.println("Hello");
    }

    /**
     * Iterates ten times, with a from 0 to 9, and does nothing in the body. There is no return
     * value and no change to any outside state.
     */
    public void holdBriefly() {

        for (int a = 0; a < 10; a++) {

        }
    }

    public void stallBriefly() {

        for (int d = 0; d < 10; d++) {

        }
    }

    public void pollBriefly() {

        for (int s = 0; s < 10; s++) {

        }
    }

    public void waitBriefly() {

        for (int b = 0; b < 10; b++) {

        }
    }

    public void idleBriefly() {

        for (int d = 0; d < 10; d++) {

        }
    }

    public void spinBriefly() {

        for (int a = 0; a < 10; a++) {

        }
    }

    public void napBriefly() {

        for (int l = 0; l < 10; l++) {

        }
    }

    public void pauseBriefly() {

        for (int c = 0; c < 10; c++) {

        }
    }

    public void lingerBriefly() {

        for (int l = 0; l < 10; l++) {

        }
    }

    /**
     * startAt is fixed once, and each condition calls currentTimeMillis again. With startAt at
     * 2000, readings of 2000 then 2000 print that time stood still. Readings of 2000 then 2001
     * skip both earlier tests and print that time moves forward.
     */
    public void reportClockState() {

        long startAt = System.currentTimeMillis();

        // Only a wall-clock change between the two readings, such as the system time being set
        // back, can make this branch true.
        if ( System.currentTimeMillis() < startAt )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == startAt )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockFlow() {

        long startAt = System.currentTimeMillis();

        if ( System.currentTimeMillis() < startAt )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == startAt )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirectionAlt() {

        long startAt = System.currentTimeMillis();

        if ( System.currentTimeMillis() < startAt )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == startAt )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockOrder() {

        long startAt = System.currentTimeMillis();

        if ( System.currentTimeMillis() < startAt )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == startAt )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirection() {

        long startAt = System.currentTimeMillis();

        if ( System.currentTimeMillis() < startAt )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == startAt )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    /**
     * Always ends by throwing. The checked Exception is wrapped so it can leave a method without a
     * throws clause, and the wrapper's message becomes java.lang.Exception: Failed.
     */
    public void raiseFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void escalateFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void chainFailure() {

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

    public void rethrowFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new Date is made per call and holds the time at which it was built.
     */
    public Date readInstant() {

        return new Date();
    }

    public Date readTimestamp() {

        return new Date();
    }

    public Date readCurrentDate() {

        return new Date();
    }

    public Date readClock() {

        return new Date();
    }

    public Date readNow() {

        return new Date();
    }

    public Date readDate() {

        return new Date();
    }
}
