/*
 * Holds a closed integer polygon as parallel vertex arrays and tests integer points against it;
 * setPoints refills the arrays from float points, and contains reads the first polySides vertices.
 */
package com.synetec.pix4dmapper.common.data;

import android.graphics.PointF;

public class Polygon {
    public int polySides;

    public int polyX[];

    public int polyY[];

    public Polygon(int[] polyX, int[] polyY,
            int polySides) {
        this.polyX = polyX;
        this.polyY = polyY;
        this.polySides = polySides;
    }

    public Polygon(){

    }

    // Even-odd rule: counts how many polygon edges a horizontal ray from (x, y) crosses.
    public boolean contains(int x, int y){
        boolean oddNodes=false;
        // j starts at the last vertex, so the first edge tested is the closing edge from the last
        // vertex back to vertex 0.
        int j = polySides -1 ;
        for(int i = 0; i< polySides; i++){
            if ((polyY[i] > y) != (polyY[j] > y)) {
                // Integer arithmetic, so the crossing x truncates; the outer check ensures polyY
                // differ, so the divisor is never zero.
                if (x < (y-polyY[i])*(polyX[j]-polyX[i])/(polyY[j]-polyY[i])+polyX[i]) {
                    oddNodes=!oddNodes;
                }
            }
            j=i;
        }
        return oddNodes;
    }

    public void setPoints(PointF[] points){
        // Arrays are reallocated only when the size changes; otherwise they are overwritten in
        // place.
        if(polyX == null || polyX.length!=points.length ) {
            polyY = new int[points.length];
            polyX = new int[points.length];
            polySides= points.length;
        }
        int i=0;
        for(PointF p: points){
            // The cast truncates each float coordinate toward zero.
            polyX[i] = (int) p.x;
            polyY[i] = (int) p.y;
            i++;
        }
    }
}
