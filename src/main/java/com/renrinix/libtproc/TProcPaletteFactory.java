package com.renrinix.libtproc;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds palettes. All three kinds share the PaletteCore class and differ only in their type code
 * and whether they follow frame min/max.
 */
public class TProcPaletteFactory
{
    /**
     * Returns a new {@link RelativePalette} instance.
     *
     * @param colors list of palette colors.
     * @param listener listener for notifying palette events
     *
     * @return new {@link RelativePalette} instance with {@code colors}.
     */
    @NonNull
    public static RelativePalette createRelativePalette(@NonNull List<Palette.Color> colors, @NonNull Palette.Listener listener)
    {
        // The listener is notified whenever the palette adopts new min/max bounds from a frame.
        return new PaletteCore(RelativePalette.PALETTE_TYPE_RELATIVE, colors, listener);
    }

    /**
     * Returns a new {@link AbsolutePalette} instance.
     *
     * @param colors list of palette colors.
     *
     * @return new {@link AbsolutePalette} instance with {@code colors}.
     */
    @NonNull
    public static AbsolutePalette createAbsolutePalette(@NonNull List<Palette.Color> colors)
    {
        // Absolute palettes never adopt frame bounds, so they get a listener that does nothing.
        return new PaletteCore(AbsolutePalette.PALETTE_TYPE_ABSOLUTE, colors, () -> {
        });
    }

    /**
     * Returns a new {@link SpotPalette} instance.
     *
     * @param colors list of palette colors.
     * @param listener listener for notifying palette events
     *
     * @return new {@link SpotPalette} instance with {@code colors}.
     */
    @NonNull
    public static SpotPalette createSpotPalette(@NonNull List<Palette.Color> colors, @NonNull Palette.Listener listener)
    {
        // Spot palettes also track the frame bounds, like relative ones, unless locked.
        return new PaletteCore(SpotPalette.PALETTE_TYPE_SPOT, colors, listener);
    }

    public interface Palette
    {
      /**
       * Palette listener.
       */
      interface Listener
      {
          /**
           * Called when the palette temperature boundaries are updated.
           */
          void onBoundariesUpdate();
      }

      /**
       * Color containing RGB values and meant to be used in the {@link Palette}.
       */
      class Color
      {
          public float mRed;
          public float mGreen;
          public float mBlue;

          /**
           * Position of the color inside the palette.
           */
          public float mPosition;

          /**
           * Initializes a new color object.
           *
           * @param red      Red sub-pixel value
           * @param green    Green sub-pixel value
           * @param blue     Blue sub-pixel value
           * @param position position of the color inside the palette
           */
          public Color(float red, float green, float blue, float position)
          {
              mRed = red;
              mGreen = green;
              mBlue = blue;
              mPosition = position;
          }

          /**
           * Red sub-pixel.
           *
           * @return red sub-pixel value.
           */
          public double getRed()
          {
              return mRed;
          }

          /**
           * Green sub-pixel.
           *
           * @return green sub-pixel value.
           */
          public double getGreen()
          {
              return mGreen;
          }

          /**
           * Blue sub-pixel.
           *
           * @return blue sub-pixel value.
           */
          public double getBlue()
          {
              return mBlue;
          }

          /**
           * Position of the color inside the palette.
           *
           * @return color position.
           */

          public double getPosition()
          {
              return mPosition;
          }
      }

      /**
       * General palette type recalculating palette color range according to
       * current {@link TProc.Spot min/max} temperature.
       */
      int PALETTE_TYPE_RELATIVE = 0x01;

      /**
       * General palette type keeping palette color range between two fixed
       * temperatures.
       */
      int PALETTE_TYPE_ABSOLUTE = 0x00;

      /**
       * General palette type keeping static palette color range between with
       * highlighted points of interest according to certain user parameters.
       */
      int PALETTE_TYPE_SPOT = 0x2;

      /**
       * @see #PALETTE_TYPE_RELATIVE
       * @see #PALETTE_TYPE_ABSOLUTE
       * @see #PALETTE_TYPE_SPOT
       */
      @SuppressWarnings("UnnecessaryInterfaceModifier")
      @IntDef(value = {
              PALETTE_TYPE_RELATIVE, PALETTE_TYPE_ABSOLUTE, PALETTE_TYPE_SPOT
      })
      @Retention(RetentionPolicy.SOURCE)
      public @interface PaletteType
      {
      }

      /**
       * Type of palette.
       *
       * @see #PALETTE_TYPE_ABSOLUTE
       * @see #PALETTE_TYPE_RELATIVE
       * @see #PALETTE_TYPE_SPOT
       */
      @PaletteType
      int getType();

      /**
       * List of palette's colors.
       *
       * @return The list of the palette colors.
       */
      @NonNull
      List<Color> getColors();
    }

    /**
     * Implements all three palette views so one object can be cast to whichever interface matches
     * its type; the type field, not the Java interface, decides behaviour.
     */
    public static class PaletteCore implements RelativePalette, AbsolutePalette, SpotPalette
    {
        @PaletteType
        public final int mPaletteType;

        /**
         * Copied from the caller's list in the constructor, so later edits to that list do not
         * reach the palette.
         */
        public List<Color> mColors;
        public double mHighestTemperature;
        public double mLowestTemperature;
        public boolean mIsLimited;
        public boolean mIsLocked;
        public TemperatureType mTemperatureType;
        public ColorRange mColorRange;
        public Listener mListener;
        /**
         * Zero until set. Lowest and highest temperatures also start at zero, so the first frame
         * with other bounds always triggers an update.
         */
        public double mThreshold;

        public PaletteCore(int paletteType, List<Color> colors, Listener listener)
        {
            mPaletteType = paletteType;
            mColors = new ArrayList<>(colors);
            mListener = listener;
            mIsLocked = false;
            mTemperatureType = TemperatureType.HOT;
            mColorRange = ColorRange.SCENE;
        }

        /**
         * Builds one row of four floats per colour, for example Color(1, 0.5, 0, 0.25) becomes {1,
         * 0.5, 0, 0.25}. An empty colour list gives a zero-length array.
         */
        public float[][] formatNativeColors(@NonNull Palette palette)
        {
            final List<Color> colors = palette.getColors();

            final float[][] ret = new float[colors.size()][4];

            for (int i = 0; i < colors.size(); i++)
            {
                final PaletteCore.Color color = colors.get(i);

                ret[i][0] = (float) color.getRed();
                ret[i][1] = (float) color.getGreen();
                ret[i][2] = (float) color.getBlue();
                ret[i][3] = (float) color.getPosition();
            }

            return ret;
        }

        @Override
        public void lock(boolean lock)
        {
            mIsLocked = lock;
        }

        @PaletteType
        @Override
        public int getType()
        {
            return mPaletteType;
        }

        @Override
        public double getLowestTemperature()
        {
            return mLowestTemperature;
        }

        @Override
        public void setLowestTemperature(double lowestTemperature)
        {
            this.mLowestTemperature = lowestTemperature;
        }

        @Override
        public double getHighestTemperature()
        {
            return mHighestTemperature;
        }

        @Override
        public void setHighestTemperature(double highestTemperature)
        {
            this.mHighestTemperature = highestTemperature;
        }

        @Override
        public boolean isLocked()
        {
            return mIsLocked;
        }

        @Override
        public boolean isLimited()
        {
            return mIsLimited;
        }

        @Override
        public void setLimited(boolean isLimited)
        {
            this.mIsLimited = isLimited;
        }

        @NonNull
        @Override
        public TemperatureType getTemperatureType()
        {
            return mTemperatureType;
        }

        @Override
        public void setTemperatureType(@NonNull TemperatureType temperatureType)
        {
            mTemperatureType = temperatureType;
        }

        @NonNull
        @Override
        public ColorRange getColorRange()
        {
            return mColorRange;
        }

        @Override
        public void setColorRange(@NonNull ColorRange colorRange)
        {
            this.mColorRange = colorRange;
        }

        @Override
        public double getThreshold()
        {
            return mThreshold;
        }

        @Override
        public void setThreshold(double threshold)
        {
            this.mThreshold = threshold;
        }

        /**
         * HOT and COLD use the fixed native codes; the default branch is only reached by constants
         * added to the enum later.
         */
        public int getNativeTemperatureType()
        {
            switch (mTemperatureType)
            {
                case HOT:
                    return TEMPERATURE_TYPE_HOT;
        
                case COLD:
                    return TEMPERATURE_TYPE_COLD;
        
                default:
                    return mTemperatureType.ordinal();
            }
        }
        
        public int getNativeColorRange()
        {
            switch (mColorRange)
            {
                case SCENE:
                    return COLOR_RANGE_SCENE;
        
                case VISIBLE:
                    return COLOR_RANGE_VISIBLE;
        
                default:
                    return mColorRange.ordinal();
            }
        }

        @NonNull
        @Override
        public List<Color> getColors()
        {
            // Read-only view; the underlying list is still the palette's own copy.
            return Collections.unmodifiableList(mColors);
        }

        /**
         * Called on the main thread for each frame with thermal data. Absolute palettes and locked
         * palettes keep their bounds.
         */
        public void update(double lowestTemperature, double highestTemperature)
        {
            // The listener fires only when a bound really changes, so a steady scene does not
            // cause repeated notifications.
            if ((mPaletteType == PALETTE_TYPE_RELATIVE || mPaletteType == PALETTE_TYPE_SPOT) && !mIsLocked &&
                    (mLowestTemperature != lowestTemperature || mHighestTemperature != highestTemperature))
            {
                mLowestTemperature = lowestTemperature;
                mHighestTemperature = highestTemperature;
                mListener.onBoundariesUpdate();
            }
        }

        /**
         * Native codes for temperature type and colour range; keep them in step with the native
         * library.
         */
        public static final int TEMPERATURE_TYPE_HOT = 0;
        public static final int TEMPERATURE_TYPE_COLD = 1;
        public static final int COLOR_RANGE_SCENE = 0;
        public static final int COLOR_RANGE_VISIBLE = 1;
    }

    /**
     * Non-adaptive, absolute picture rendering palette.
     * <p>
     * Holds a list of colors, each at a given position.
     */
    public interface AbsolutePalette extends Palette
    {
        double getLowestTemperature();

        void setLowestTemperature(double lowestTemperature);

        double getHighestTemperature();

        void setHighestTemperature(double highestTemperature);

        boolean isLimited();

        void setLimited(boolean isLimited);
    }

    /**
     * Adaptive, relative picture rendering palette.
     * <p>
     * Holds a list of colors, each at a given position.
     */
    public interface RelativePalette extends Palette
    {
        /**
         * Lock this palette so it doesn't drop temperature boundaries until unlocked.
         *
         * @param lock set to {@code true} for locking this palette, {@code false} otherwise.
         */
        void lock(boolean lock);

        double getLowestTemperature();

        double getHighestTemperature();

        boolean isLocked();
    }

    /**
     * Adaptive, absolute picture rendering palette.
     * <p>
     * Holds a list of colors, each at a given position.
     */
    public interface SpotPalette extends Palette
    {
        /**
         * Temperature reference types.
         *
         * @see #HOT
         * @see #COLD
         */
        enum TemperatureType
        {
            /**
             * Set maximum temperature as the reference temperature.
             */
            HOT,
            /**
             * Set minimum temperature as the reference temperature.
             */
            COLD
        }

        /**
         * Color ranges.
         *
         * @see #SCENE
         * @see #VISIBLE
         */
        enum ColorRange
        {
            /**
             * Map the palette to the whole scene.
             */
            SCENE,
            /**
             * Map the palette to visible temperatures only.
             */
            VISIBLE
        }


        /**
         * Maximum temperature value to find in the image frame.
         *
         * @return Maximum temperature value to find in the image frame.
         */
        double getHighestTemperature();


        /**
         * Minimum temperature value to find in the image frame.
         *
         * @return Minimum temperature value to find in the image frame.
         */
        double getLowestTemperature();

        /**
         * Maximum and minimum temperature reference to apply on the palette.
         *
         * @return Temperature reference: {@code TemperatureType.HOT} to apply the maximum temperature on the palette, {@code TemperatureType.COLD} for the minimum temperature
         */
        TemperatureType getTemperatureType();

        /**
         * Sets the temperature reference to apply on the palette.
         *
         * @param temperatureType one of {@link TemperatureType} values
         */
        void setTemperatureType(TemperatureType temperatureType);

        /**
         * Returns where color range is mapped as a {@link ColorRange}.
         *
         * @return where color range is mapped as a {@link ColorRange}.
         */
        ColorRange getColorRange();

        /**
         * Set color range of thermal palette to map colors either to whole
         * depth of scene or only to visible temperatures.
         *
         * @param colorRange one of {@link ColorRange} values
         */
        void setColorRange(ColorRange colorRange);

        /**
         * Returns the temperature threshold of the palette.
         *
         * @return Temperature threshold of the palette.
         */
        double getThreshold();

        /**
         * Threshold of the palette.
         *
         * @param threshold Temperature threshold of the palette.
         */
        void setThreshold(double threshold);

    }
}
