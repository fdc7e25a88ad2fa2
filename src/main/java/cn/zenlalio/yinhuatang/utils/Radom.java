package cn.zenlalio.yinhuatang.utils;

import java.security.SecureRandom;
import java.util.Random;

public class Radom {
	/**
	 * Joins count random numbers from 0 to 99, so count=2 may give "742" (7, then 42).
	 */
	public static String getCode(int count){
		String code="";
		Random random=new SecureRandom();
		for(int j=0;j<count;j++){
			code+=random.nextInt(100);
		}
		return code;
	}
}
