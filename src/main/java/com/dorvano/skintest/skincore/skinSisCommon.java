package com.dorvano.skintest.skincore;

public class skinSisCommon {
	/**
	 * Median of three. On ties the first matching argument wins.
	 */
	public static float getMiddleNum(float num1, float num2, float num3) {
		if ((num1 >= num2 && num1 <= num3) || (num1 >= num3 && num1 <= num2)) {
			return num1;
		}

		if ((num2 >= num1 && num2 <= num3) || (num2 >= num3 && num2 <= num1)) {
			return num2;
		}

		return num3;
	}
	/**
	 * Median: the middle of the sorted values (the upper middle of an even count). The caller's
	 * array is left as it is.
	 */
	public static float getMedianNum(float[] a){  
		float[] sorted=a.clone();
		java.util.Arrays.sort(sorted);
		return sorted[sorted.length/2];
	}

	/**
	 * Linear interpolation from ascending breakpoints to levelArr, which must be the same length.
	 * At or below the first breakpoint it gives 0, at or above the last it gives 10. Example:
	 * {10,20} and {0,10} map 15 to 5.
	 */
	public static float calculateColor(float[] valueArr,float[] levelArr,float colorNorm){
		float retVaule=0f;
		for(int i=0;i<valueArr.length;i++)
		{
			float valueSmall=valueArr[i];
			float valueBig=0f;
			if(i==valueArr.length-1)
			{
				valueBig=valueSmall;
			}
			else
			{
				valueBig=valueArr[i+1];
			}
			if(i==0&&colorNorm<=valueSmall)
			{
				retVaule=0f;
				break;
			}
			if(i==valueArr.length-1&&colorNorm>=valueBig)
			{
				retVaule=10f;
				break;
			}
			if(valueSmall==colorNorm)
			{
				retVaule=levelArr[i];
				break;
			}
			if(colorNorm>valueSmall&&colorNorm<valueBig) {
				float currentScoreLevel = levelArr[i + 1] - levelArr[i];
				retVaule = (colorNorm - valueSmall) / (valueBig - valueSmall) * currentScoreLevel + levelArr[i];
				break;
			}
		}
		return retVaule;
	}


	/**
	 * Uses exactly five breakpoints, which may rise or fall between neighbours. getMiddleNum tests
	 * betweenness in either direction, and the same formula serves both orders. At or past the
	 * first breakpoint, away from the second, gives 0; at or past the last, away from the fourth,
	 * gives 10.
	 */
	public static float NoCardcalculateColor(
			float[]  valueArr,

			float[]  levelArr,
			float colorNorm){


		float retVaule=0f;
		for(int i=0;i<5;i++)
		{
			float valueSmall=valueArr[i];
			float valueBig=0f;
			if(i==4)
			{
				valueBig=valueSmall;
			}
			else
			{
				valueBig=valueArr[i+1];
			}
			if(i==0&&(colorNorm-valueSmall)*(valueBig-valueSmall)<=0)
			{
				retVaule=0f;
				break;
			}
			if(i==4&&(colorNorm-valueBig)*(valueBig-valueArr[3])>=0)
			{
				retVaule=10f;
				break;
			}
			if(valueSmall==colorNorm)
			{
				retVaule=levelArr[i];
				break;
			}



			// colorNorm lies between valueSmall and valueBig, in either order
			float middleValue=skinSisCommon.getMiddleNum(colorNorm,valueSmall,valueBig);

			if(middleValue==colorNorm)
			{
				float currentScoreLevel=levelArr[i+1]-levelArr[i];
				retVaule=(colorNorm-valueSmall)/(valueBig-valueSmall)*currentScoreLevel+levelArr[i];
				break;
			}
		}
		return retVaule;
	}

	/**
	 * Mirror of calculateColor for descending breakpoints: at or above the first gives 0, at or
	 * below the last gives 10. Example: {20,10} and {0,10} map 15 to 5.
	 */
	public static float calculateNotColor(float[] valueArr,float[] levelArr,float value){
		float retVaule=0f;
		for(int i=0;i<valueArr.length;i++)
		{
			float valueSmall=valueArr[i];
			float valueBig=0f;
			if(i==valueArr.length-1)
			{
				valueBig=valueSmall;
			}
			else
			{
				valueBig=valueArr[i+1];
			}
			if(i==0&&value>=valueSmall)
			{
				retVaule=0f;
				break;
			}
			if(i==valueArr.length-1&&value<=valueBig)
			{
				retVaule=10f;
				break;
			}
			if(valueSmall==value)
			{
				retVaule=levelArr[i];
				break;
			}
			if(value<valueSmall&&value>valueBig) {
				float currentScoreLevel=levelArr[i+1]-levelArr[i];
				retVaule = (value - valueSmall) / (valueBig - valueSmall)*currentScoreLevel + levelArr[i];
				break;
			}
		}

		return retVaule;
	}
}
