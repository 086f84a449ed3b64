package com.synetec.pix4dmapper.common.data.flightplan;

/**
 * Values should be ordered from minor severity to greater severity
 */
public enum WarningStatus
{
	OK,
	WARNING,
	DISCOURAGED,
	BAD
}
