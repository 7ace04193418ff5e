package com.fenrevio.basementortools.tools.googlelocations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GreatCircleTest {

    @Test
    public void distanceBetweenTwoPoints() {
        // one degree of a great circle is about 111.19 km
        assertEquals(111.19, ToolGoogleLocations.distanceBetween2PointsKM(0.0, 0.0, 1.0, 0.0), 0.01);
        // The metre version for one degree of the other coordinate: 111,190 m, within 10 m.
        assertEquals(111190, ToolGoogleLocations.distanceBetween2PointsMeters(0.0, 10.0, 0.0, 11.0), 10);
        // the same point: rounding puts the cosine just above 1 here
        assertEquals(0, ToolGoogleLocations.distanceBetween2PointsKM(-85.5, 10.0, -85.5, 10.0), 0);
    }

}
