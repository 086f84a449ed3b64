package com.renrinix.libtproc;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>Thermal image processor.</p>
 *
 * <p>To use it, first create an instance calling {@link  #createTProcPicture(Listener)} or {@link  #createTProcVideo(Listener)}.</p>
 */
public interface TProc
{
    /**
     * Creates a new instance of {@code TProc} specialized to process/render pictures.
     *
     * @param listener listener for receiving thermal state updates
     *
     * @return new TProc instance specialized to process/render pictures
     */
    static TProcPicture createTProcPicture(@NonNull Listener listener)
    {
        // The listener is held for the life of the instance and is called on the main thread for
        // every state update.
        return new TProcPictureCore(listener);
    }

    /**
     * Creates a new instance of {@code TProc} specialized to process/render videos.
     *
     * @param listener listener for receiving thermal state updates
     *
     * @return new TProc instance specialized to process/render videos
     */
    static TProcVideo createTProcVideo(@NonNull Listener listener)
    {
        // Same listener contract as for pictures: updates are posted to the main looper, never
        // delivered on the native thread.
        return new TProcVideoCore(listener);
    }

    /**
     * Extracts thermal state metadata into a {@code TProc.State} container instance.
     */
    static State readMetadata(long handle, @Nullable State state)
    {
        // When state is null a new container is allocated; otherwise the given one is filled in
        // place and returned, so callers can reuse one buffer across frames.
        return TProcCore.readMetadata(handle, state);
    }

    /**
     * Thermal camera model.
     */
    enum ThermalCamera
    {
        /**
         * Order matters only on the Java side; the native code receives THERMAL_CAMERA_*
         * constants, not ordinals.
         */
        LEPTON,
        BOSON
    }

    /**
     * Emissivity parameter.
     */
    double getEmissivity();

    /**
     * Setter of the {@code TProc} "Emissivity" parameter.
     * <p>
     * <strong>NB:</strong> default value: 0.95
     *
     * @param emissivity double between {@code 0 } and {@code 1} value representing the emissivity.
     */
    void setEmissivity(double emissivity);

    /**
     * Background temperature parameter,
     * aka, target temperature or room temperature.
     */
    double getBackgroundTemp();

    /**
     * Setter of the {@code TProc} "Background Temperature" parameter.
     * <p>
     * <strong>Nb:</strong> default room temperature value: 295.15 K.
     *
     * @param backgroundTemp double value representing the background temperature in Kelvin
     */
    void setBackgroundTemp(double backgroundTemp);

    /**
     * Image rendering mode.
     */
    RenderingMode getRenderingMode();

    /**
     * Setter of the {@code TProc} "Rendering Mode" parameter.
     * <p>
     * <strong>NB:</strong> default value: blended
     *
     * @param mode image rendering mode
     */
    void setRenderingMode(RenderingMode mode);

    /**
     * Blending rate, from 0 to 1.
     */
    double getBlendingRate();

    /**
     * Setter of the blending rate.
     * <p>
     * <strong>NB:</strong> default value: 0.5
     *
     * @param blendingRate double between {@code 0 } and {@code 1} value representing the rate of blending
     */
    void setBlendingRate(double blendingRate);

    /**
     * Current palette.
     */
    TProcPaletteFactory.Palette getPalette();

    /**
     * Setter of the current {@code TProc} internal palette.
     *
     * @param palette {@code TProc} palette
     */
    void setPalette(TProcPaletteFactory.Palette palette);

    /**
     * Setter of the "Probe" position.
     * <p>
     * <strong>NB:</strong>
     * Using this method will result in updating the probe position and also calculates the probe temperature.
     *
     * @param position position of the probe
     */
    void setProbe(@NonNull PointF position);

    /**
     * Image rendering mode.
     *
     * @see  #getRenderingMode()
     */
    enum RenderingMode
    {
        /**
         * Renders the processed image as visible data only.
         */
        VISIBLE,

        /**
         * Renders the processed image as thermal data only.
         */
        THERMAL,

        /**
         * Renders the processed image as a blend of the visible and thermal data.
         */
        BLENDED,

        /**
         * Renders the processed image as monochrome visible data.
         */
        MONOCHROME
    }

    /**
     * Base {@code TProc} thermal state to hold the global internal thermal state.
     */
    interface State
    {
        /**
         * Calibration internal state.
         */
        enum CalibrationState
        {
            /**
             * Unknown native codes also map to DONE, so DONE is the fallback value as well as a
             * real state.
             */
            DONE,
            REQUESTED,
            IN_PROGRESS
        }

        /**
         * Null whenever the frame carries no thermal data, even if a calibration state was
         * reported.
         */
        @Nullable
        CalibrationState calibrationState();

        /**
         * Whether thermal data are available.
         *
         * @return {@code true} if thermal data are available; {@code false} otherwise.
         */
        boolean hasThermalData();

        /**
         * Hottest pixel in the image frame.
         *
         * @return {@code TProc.Spot} as the hottest pixel in the image frame.
         */
        @Nullable
        Spot max();

        /**
         * Coldest pixel in the image frame.
         *
         * @return {@code TProc.Spot} as the coldest pixel in the image frame.
         */
        @Nullable
        Spot min();

        /**
         * Pixel targeted by the probe in the image frame.
         *
         * @return {@code TProc.Spot} a the pixel targeted by the probe on the image frame.
         */
        @Nullable
        Spot probe();
    }

    /**
     * Spot in the image frame, with its position and temperature.
     */
    interface Spot
    {
        /**
         * Returns the spot position.
         *
         * @return Spot position (x, y).
         */
        @NonNull
        PointF position();


        /**
         * Returns the spot temperature.
         *
         * @return Spot temperature.
         */
        double temperature();
    }

    /**
     * {@code TProc} listener. Receives updates about thermal infos computed by {@code TProc}.
     */
    interface Listener
    {
        /**
         * Thermal state update.
         *
         * @param state updated thermal state of the image frame
         */
        void onStateUpdate(@NonNull State state);
    }
}
