/*
 * Maps a score in 5..95 to an improvement percent of (95-score)/3, with a floor of 3. For example,
 * 50 gives 15, and out-of-range scores give 0.
 */
package com.zalvelor.networkbooster.utils;

public final class ImproveLevelUtil {
	public static int percentLevelImprove(int score){
		int ret = 0;
		if(score >= 5 && score <= 95){
			ret = (int)((95 - score) / 3.0F);
			if(ret < 3){
				ret = 3;
			}else if(ret > 50){
				ret = 50;
			}
		}
		return ret;
	}
	
}
