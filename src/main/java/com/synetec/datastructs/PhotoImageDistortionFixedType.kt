/*
 * Three photo image distortion types: perspective, fisheye and custom.
 */
package com.synetec.datastructs

enum class PhotoImageDistortionFixedType {
    PERSPECTIVE,
    FISHEYE,
    CUSTOM
}
