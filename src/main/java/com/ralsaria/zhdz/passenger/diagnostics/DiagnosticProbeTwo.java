/*
 * Provides independent probe methods with no shared state or required call order. The static
 * greetings each print Hello. The failure methods always throw a wrapped exception, the empty
 * loops run ten passes, and the read methods return a new Date stamped with the current time.
 */
package com.ralsaria.zhdz.passenger.diagnostics;

import java.util.Date;

public class DiagnosticProbeTwo {

    /**
     * Ignores args and prints Hello once, so passing null does not raise an error here.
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

    public static void sayHelloSixth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloSeventh(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloNinth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloEighth(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloEleventh(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloSecond(String[] args) {

        System.out.println("Hello");
    }

    public static void sayHelloTenth(String[] args) {

        System.out.println("Hello");
    }

    /**
     * The loop body is empty, so the ten passes, with t from 0 to 9, only change the local
     * counter.
     */
    public void spinBriefly() {

        for (int t = 0; t < 10; t++) {

        }
    }

    public void lingerBriefly() {

        for (int h = 0; h < 10; h++) {

        }
    }

    public void stallBriefly() {

        for (int g = 0; g < 10; g++) {

        }
    }

    public void pauseBriefly() {

        for (int r = 0; r < 10; r++) {

        }
    }

    public void idleBriefly() {

        for (int l = 0; l < 10; l++) {

        }
    }

    /**
     * The catch is reached on every call, so the method always throws a RuntimeException. Its
     * cause is the Exception with message Failed, and its own message is that cause's toString.
     */
    public void raiseFailure() {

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

    public void rethrowFailure() {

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

    public void propagateFailure() {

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

    public void forwardFailure() {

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

    /**
     * Each call returns its own Date built at call time, so results from two calls are separate
     * objects.
     */
    public Date readDateAlt() {

        return new Date();
    }

    public Date readClock() {

        return new Date();
    }

    public Date readInstant() {

        return new Date();
    }

    public Date readCurrentDate() {

        return new Date();
    }

    public Date readDate() {

        return new Date();
    }

    public Date readTimestamp() {

        return new Date();
    }
}
