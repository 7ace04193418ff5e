/*
 * Plain data model for a route: a route holds an ordered list of legs plus a total distance and a
 * description, and each leg holds its own ordered list of steps. Nothing here computes or checks
 * values. Unit pairs such as kilometres and metres, or hours and seconds, are stored as separate
 * fields and neither is derived from the other. The lists start empty rather than null. The
 * setters replace them with whatever reference is passed, null included, and the getters return
 * the live list, so callers can add to it.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GoogleRoute {
    /**
     * Starts as an empty LinkedList, so getLegs returns null only after setLegs(null); getLegs
     * hands out this same list, so adding to it changes the route.
     */
    private List<GoogleLeg> legs = new LinkedList<GoogleLeg>();
    /**
     * Route total in kilometres; it is set directly and is not summed from the legs' distanceKM
     * values.
     */
    private double distanciaKM;
    private String descricao;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getDistanciaKM() {
        return distanciaKM;
    }

    public List<GoogleLeg> getLegs() {
        return legs;
    }

    public void setLegs(List<GoogleLeg> legs) {
        this.legs = legs;
    }

    public void setDistanciaKM(double distanciaKM) {
        this.distanciaKM = distanciaKM;
    }

    /**
     * One leg of the route: its endpoints, addresses, arrival and departure times, distance,
     * duration and the steps that make it up.
     */
    public static class GoogleLeg {
        private GoogleLtLn startLocation;
        private GoogleLtLn endLocation;
        /**
         * distanceKM and distanceMeters are set separately; nothing converts one to the other, so
         * a caller that sets only one leaves the other at 0.
         */
        private double distanceKM;
        private double distanceMeters;
        private String startAddress;
        private String endAddress;
        /**
         * hours and seconds are likewise independent; a leg of 5400 seconds reports 1.5 hours only
         * if the caller also sets hours to 1.5.
         */
        private double hours;
        private double seconds;
        private Date arrivalTime;
        private Date departureTime;
        /**
         * Starts empty like the route's legs; getSteps returns this live list, and setSteps
         * replaces it with the reference passed.
         */
        private List<GoogleStep> steps = new LinkedList<GoogleStep>();

        public double getDistanceMeters() {
            return distanceMeters;
        }

        public void setDistanceMeters(double distanceMeters) {
            this.distanceMeters = distanceMeters;
        }

        public double getHours() {
            return hours;
        }

        public void setHours(double hours) {
            this.hours = hours;
        }

        public Date getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(Date arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public Date getDepartureTime() {
            return departureTime;
        }

        public void setDepartureTime(Date departureTime) {
            this.departureTime = departureTime;
        }

        public GoogleLtLn getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(GoogleLtLn startLocation) {
            this.startLocation = startLocation;
        }

        public GoogleLtLn getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(GoogleLtLn endLocation) {
            this.endLocation = endLocation;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public double getDistanceKM() {
            return distanceKM;
        }

        public void setDistanceKM(double distanceKM) {
            this.distanceKM = distanceKM;
        }

        public List<GoogleStep> getSteps() {
            return steps;
        }

        public void setSteps(List<GoogleStep> steps) {
            this.steps = steps;
        }

        public double getSeconds() {
            return seconds;
        }

        public void setSeconds(double seconds) {
            this.seconds = seconds;
        }


    }

    /**
     * One step within a leg, with its own endpoints, distance, duration and instruction text.
     */
    public static class GoogleStep {
        private GoogleLtLn startLocation;
        private GoogleLtLn endLocation;
        /**
         * As in GoogleLeg, each metres/kilometres pair and each seconds/hours pair is stored
         * separately and never derived here.
         */
        private double distanceInMeters;
        private double distanceInKM;
        private double durationInSeconds;
        private double durationInHours;
        /**
         * Kept exactly as given; nothing in this class parses or escapes its contents.
         */
        private String htmlInstructions;

        public String getHtmlInstructions() {
            return htmlInstructions;
        }

        public void setHtmlInstructions(String htmlInstructions) {
            this.htmlInstructions = htmlInstructions;
        }

        public double getDistanceInMeters() {
            return distanceInMeters;
        }

        public void setDistanceInMeters(double distanceInMeters) {
            this.distanceInMeters = distanceInMeters;
        }

        public double getDistanceInKM() {
            return distanceInKM;
        }

        public void setDistanceInKM(double distanceInKM) {
            this.distanceInKM = distanceInKM;
        }

        public double getDurationInSeconds() {
            return durationInSeconds;
        }

        public void setDurationInSeconds(double durationInSeconds) {
            this.durationInSeconds = durationInSeconds;
        }

        public GoogleLtLn getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(GoogleLtLn startLocation) {
            this.startLocation = startLocation;
        }

        public GoogleLtLn getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(GoogleLtLn endLocation) {
            this.endLocation = endLocation;
        }

        public double getDurationInHours() {
            return durationInHours;
        }

        public void setDurationInHours(double durationInHours) {
            this.durationInHours = durationInHours;
        }
    }

}
