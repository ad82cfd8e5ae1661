/*
 * Collects independent probe methods with no shared state, so call order does not matter. Greeting
 * methods write Hello to standard output. Failure methods always end by throwing a
 * RuntimeException around a checked Exception carrying the message Failed. Clock methods save one
 * currentTimeMillis reading and compare later readings against it to print a verdict. Loop methods
 * count to ten doing nothing, and date methods hand back a fresh Date.
 */
package com.ralsaria.zhdz.passenger.diagnostics;

import java.util.Date;

public class DiagnosticProbeOne {

    /**
     * The array parameter is not used, so a null or empty array still prints the single Hello
     * line.
     */
    public static void sayHelloFourth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloFirst(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloSecond(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloThird(String[] args) {

        System.out.println("Hello");
    }

    /**
     * Loops with j from 0 to 9 and an empty body. Only the local counter changes, and no result or
     * side effect is produced.
     */
    public void waitBriefly() {

        for (int j = 0; j < 10; j++) {

        }
    }

    public void napBriefly() {

        for (int z = 0; z < 10; z++) {

        }
    }

    public void spinBriefly() {

        for (int z = 0; z < 10; z++) {

        }
    }

    public void stallBriefly() {

        for (int y = 0; y < 10; y++) {

        }
    }

    public void idleBriefly() {

        for (int u = 0; u < 10; u++) {

        }
    }

    public void pauseBriefly() {

        for (int q = 0; q < 10; q++) {

        }
    }

    public void lingerBriefly() {

        for (int s = 0; s < 10; s++) {

        }
    }

    /**
     * The try block always throws, so the catch always runs and the method can never complete
     * normally. getCause returns the original Exception, whose getMessage is Failed.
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

    public void propagateFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void wrapFailure() {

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

    public void rethrowFailure() {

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

    public void wrapError() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void throwFailure() {

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * baseline is read once, but each comparison takes its own new reading. Example: with baseline
     * at 500, a reading of 500 skips the first branch. If the clock ticks before the second test
     * reads 501, the forward message prints even though the first reading matched.
     */
    public void reportClockFlow() {

        long baseline = System.currentTimeMillis();

        // The wall clock can be adjusted backwards, which is the only way a later reading can be
        // below baseline.
        if ( System.currentTimeMillis() < baseline )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == baseline )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockState() {

        long baseline = System.currentTimeMillis();

        if ( System.currentTimeMillis() < baseline )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == baseline )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockOrder() {

        long baseline = System.currentTimeMillis();

        if ( System.currentTimeMillis() < baseline )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == baseline )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    public void reportClockDirection() {

        long baseline = System.currentTimeMillis();

        if ( System.currentTimeMillis() < baseline )
            System.out.println("Time travelling, woo hoo!");

        else if ( System.currentTimeMillis() == baseline )
            System.out.println("Time stood still!");

        else
            System.out.println("Ok, time still moving forward");
    }

    /**
     * Returns a new Date on every call, so two callers never share the same mutable instance.
     */
    public Date readInstant() {

        return new Date();
    }

    public Date readNow() {

        return new Date();
    }

    public Date readTimestamp() {

        return new Date();
    }

    public Date readDate() {

        return new Date();
    }

    public Date readCurrentDate() {

        return new Date();
    }

    public Date readDateAlt() {

        return new Date();
    }
}
