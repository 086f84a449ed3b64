package com.renrinix.libtproc;

/** Contains the value of the various data of a picture. */
public class TProcPictureDataCore implements TProcPictureData
{
    /** Constructor.
     * @param visibleData Pointer to the visible picture memory.
     * It must be valid during the life time of this object.
     * @param visibleDataSize Size of the visibleData memory block.
     * @param visibleWidth Width of the visible picture data.
     * @param visibleHeight Height of the visible picture data.
     * @param thermalData Copy of the thermal picture memory.
     * @param formatVersionMajor Major version of the photo's Flir section.
     * @param formatVersionMinor Minor version of the photo's Flir section.
     * @param calibR Photo's Flir section calibration R.
     * @param calibB Photo's Flir section calibration B.
     * @param calibF Photo's Flir section calibration F.
     * @param calibO Photo's Flir section calibration O.
     * @param tauWin Photo's Flir section Tau_win.
     * @param rWin Photo's Flir section R_win.
     * @param sensorTemp Photo's Flir section sensor temperature.
     * @param sensorHTemp Photo's Flir section hot tubes temperature.
     * @param scalingFactor Thermal image scaling factor used for the rendering.
     * @param focalLength Focal length.
     * @param focalXResolution Focal x resolution.
     * @param viewYaw Photo's view Yaw.
     * @param viewPitch Photo's view Pitch.
     * @param viewRoll Photo's view Roll.
     * @param visibleCamYaw Photo's visible camera Yaw.
     * @param visibleCamPitch Photo's visible camera Pitch.
     * @param visibleCamRoll Photo's visible camera Roll.
     * @param thermalCamYaw Photo's thermal camera Yaw.
     * @param thermalCamPitch Photo's thermal camera Pitch.
     * @param thermalCamRoll Photo's thermal camera Roll.
     * @param attachedDrone Id of the drone that generated this picture.
     */
    public TProcPictureDataCore(
            long visibleData,
            int visibleDataSize,
            int visibleWidth,
            int visibleHeight,
            byte[] thermalData,
            int formatVersionMajor,
            int formatVersionMinor,
            double calibR,
            double calibB,
            double calibF,
            double calibO,
            double tauWin,
            double rWin,
            double sensorTemp,
            double sensorHTemp,
            double scalingFactor,
            double focalLength,
            double focalXResolution,
            double viewYaw,
            double viewPitch,
            double viewRoll,
            double visibleCamYaw,
            double visibleCamPitch,
            double visibleCamRoll,
            double thermalCamYaw,
            double thermalCamPitch,
            double thermalCamRoll,
            int attachedDrone)
    {
        // Takes ownership of the native visible buffer: dispose or finalize frees it, so the
        // caller must not free it too.
        mVisibleData = visibleData;
        mVisibleDataSize = visibleDataSize;
        mVisibleWidth = visibleWidth;
        mVisibleHeight = visibleHeight;
        // The array is stored as given, without a copy.
        mThermalData = thermalData;
        mFormatVersionMajor = formatVersionMajor;
        mFormatVersionMinor = formatVersionMinor;
        mCalibR = calibR;
        mCalibB = calibB;
        mCalibF = calibF;
        mCalibO = calibO;
        mTauWin = tauWin;
        mRWin = rWin;
        mSensorTemp = sensorTemp;
        mSensorHTemp = sensorHTemp;
        mScalingFactor = scalingFactor;
        mFocalLength = focalLength;
        mFocalXResolution = focalXResolution;
        mViewYaw = viewYaw;
        mViewPitch = viewPitch;
        mViewRoll = viewRoll;
        mVisibleCamYaw = visibleCamYaw;
        mVisibleCamPitch = visibleCamPitch;
        mVisibleCamRoll = visibleCamRoll;
        mThermalCamYaw = thermalCamYaw;
        mThermalCamPitch = thermalCamPitch;
        mThermalCamRoll = thermalCamRoll;
        // The constructor argument attachedDrone is kept under the name mDroneId and returned by
        // droneModelId.
        mDroneId = attachedDrone;
    }

    /** @see TProcPictureData#calibB()
     *
     */
    @Override
    public double calibB()
    {
        return mCalibB;
    }

    /** @see TProcPictureData#calibF()
     *
     */
    @Override
    public double calibF()
    {
        return mCalibF;
    }

    /** @see TProcPictureData#calibO()
     *
     */
    @Override
    public double calibO()
    {
        return mCalibO;
    }

    /** @see TProcPictureData#calibR()
     *
     */
    @Override
    public double calibR()
    {
        return mCalibR;
    }

    /**
     * Frees the visible picture memory.
     */
    @Override
    public void dispose()
    {
        // The zero check and reset make dispose idempotent, so a later finalize after an explicit
        // dispose does not free the memory twice.
        if (mVisibleData != 0) {
            // After this call, visibleData returns 0; a renderer given this object then receives a
            // zero pointer.
            TProcPictureParser.nativeFree(mVisibleData);
            mVisibleData = 0;
        }
    }

    /** @see com.renrinix.libtproc.TProcPictureData#droneModelId
     * */
    @Override
    public int droneModelId()
    {
        return mDroneId;
    }

    /** @see Object#finalize()
     */
    @Override
    public void finalize() throws Throwable
    {
        // Frees the native buffer if the owner never called dispose; super.finalize still runs
        // when dispose throws.
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    /** @see TProcPictureData#focalLength()
     *
     */
    @Override
    public double focalLength()
    {
        return mFocalLength;
    }

    /** @see TProcPictureData#focalXResolution()
     *
     */
    @Override
    public double focalXResolution()
    {
        return mFocalXResolution;
    }

    /** @see TProcPictureData#formatVersionMajor()
     *
     */
    @Override
    public int formatVersionMajor()
    {
        return mFormatVersionMajor;
    }

    /** @see TProcPictureData#formatVersionMinor()
     *
     */
    @Override
    public int formatVersionMinor()
    {
        return mFormatVersionMinor;
    }

    /** @see TProcPictureData#rWin()
     *
     */
    @Override
    public double rWin()
    {
        return mRWin;
    }

    /** @see TProcPictureData#scalingFactor()
     *
     */
    @Override
    public double scalingFactor()
    {
        return mScalingFactor;
    }

    /** @see TProcPictureData#sensorHTemp()
     *
     */
    @Override
    public double sensorHTemp()
    {
        return mSensorHTemp;
    }

    /** @see TProcPictureData#sensorTemp()
     *
     */
    @Override
    public double sensorTemp()
    {
        return mSensorTemp;
    }

    /** @see TProcPictureData#tauWin()
     *
     */
    @Override
    public double tauWin()
    {
        return mTauWin;
    }

    /** @see TProcPictureData#thermalCamPitch()
     *
     */
    @Override
    public double thermalCamPitch()
    {
        return mThermalCamPitch;
    }

    /** @see TProcPictureData#thermalCamRoll()
     *
     */
    @Override
    public double thermalCamRoll()
    {
        return mThermalCamRoll;
    }

    /** @see TProcPictureData#thermalCamYaw()
     *
     */
    @Override
    public double thermalCamYaw()
    {
        return mThermalCamYaw;
    }

    /** @see TProcPictureData#thermalData()
     *
     */
    @Override
    public byte[] thermalData()
    {
        return mThermalData;
    }


    /** @see TProcPictureData#viewPitch()
     *
     */
    @Override
    public double viewPitch()
    {
        return mViewPitch;
    }

    /** @see TProcPictureData#viewRoll()
     *
     */
    @Override
    public double viewRoll()
    {
        return mViewRoll;
    }

    /** @see TProcPictureData#viewYaw()
     *
     */
    @Override
    public double viewYaw()
    {
        return mViewYaw;
    }

    @Override
    public double visibleCamPitch()
    {
        return mVisibleCamPitch;
    }

    @Override
    public double visibleCamRoll()
    {
        return mVisibleCamRoll;
    }

    @Override
    public double visibleCamYaw()
    {
        return mVisibleCamYaw;
    }


    /** @see TProcPictureData#visibleData()
     *
     */
    @Override
    public long visibleData()
    {
        return mVisibleData;
    }

    /** @see TProcPictureData#visibleDataSize()
     *
     */
    @Override
    public long visibleDataSize()
    {
        // The size is stored as a long even though the constructor takes an int.
        return mVisibleDataSize;
    }

    /** @see TProcPictureData#visibleHeight()
     *
     */
    @Override
    public int visibleHeight()
    {
        return mVisibleHeight;
    }

    /** @see TProcPictureData#visibleWidth()
     *
     */
    @Override
    public int visibleWidth()
    {
        return mVisibleWidth;
    }

    /**
     * Native address of the visible picture, 0 once freed.
     */
    public long mVisibleData;
    public long mVisibleDataSize;
    public byte[] mThermalData;
    public int mFormatVersionMajor;
    public int mFormatVersionMinor;
    public double mCalibR;
    public double mCalibB;
    public double mCalibF;
    public double mCalibO;
    public double mTauWin;
    public double mRWin;
    public double mSensorTemp;
    public double mSensorHTemp;
    public int mVisibleWidth;
    public int mVisibleHeight;
    public double mFocalXResolution;
    public double mScalingFactor;
    public double mFocalLength;
    public double mViewYaw;
    public double mViewPitch;
    public double mViewRoll;
    public double mVisibleCamYaw;
    public double mVisibleCamPitch;
    public double mVisibleCamRoll;
    public double mThermalCamYaw;
    public double mThermalCamPitch;
    public double mThermalCamRoll;
    public int mDroneId;
}
