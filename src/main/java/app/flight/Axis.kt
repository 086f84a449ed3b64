/*
 * Names the three rotation axes: yaw, pitch and roll.
 */
package app.flight

enum class Axis {
    YAW,
    PITCH,
    ROLL
}
