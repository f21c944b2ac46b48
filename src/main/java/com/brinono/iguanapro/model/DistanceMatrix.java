/*
 * Result of a distance-matrix lookup: rows are indexed by origin, each holding one Element per
 * destination, so rows[i].elements[j] is the leg from origin i to destination j. Every level
 * carries its own status text, and the arrays are exposed directly as public final fields.
 */
package com.brinono.iguanapro.model;

/**
 * Distance-matrix result: one row per origin, one element per destination.
 */
public class DistanceMatrix {

    public final Row[] rows;
    /**
     * Status of the whole request, separate from each element's own status.
     */
    public final String status;

    public DistanceMatrix(Row[] rows, String status) {
        this.rows = rows;
        this.status = status;
    }

    public static class Row {

        public final Element[] elements;

        public Row(Element[] elements) {
            this.elements = elements;
        }

        public Element[] getElements() {
            return elements;
        }

        public static class Element {

            public final Distance distance;
            public final Duration duration;
            /**
             * Per origin-destination pair status, next to that pair's distance and duration.
             */
            public final String status;

            public Element(Distance distance, Duration duration, String status) {
                this.distance = distance;
                this.duration = duration;
                this.status = status;
            }

            public Distance getDistance() {
                return distance;
            }

            public Duration getDuration() {
                return duration;
            }

            /**
             * value is in meters.
             */
            public static class Distance {

                public final String text;
                /**
                 * An int of meters, so about 2147483 km at most.
                 */
                public final int value;

                public Distance(String text, int value) {
                    this.text = text;
                    this.value = value;
                }
            }

            /**
             * value is in seconds.
             */
            public static class Duration {

                public final String text;
                /**
                 * A long, unlike Distance.value, which is an int.
                 */
                public final long value;

                public Duration(String text, long value) {
                    this.text = text;
                    this.value = value;
                }
            }
        }
    }
}
