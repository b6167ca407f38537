/*
 * Holds settings delivered at run time in one shared instance with public fields, read through
 * static getters that fall back to built-in defaults. Numeric getters accept a field only when it
 * is above zero, and switch getters treat only the exact text "0" as off. The key getters return
 * the stored pair only when both halves are set. Callers fill the public fields on getInstance()
 * and read through the static methods, so unset or zero fields always yield defaults.
 */
package com.branetec.vrclient.config;

import android.text.TextUtils;

public class RemoteConfig {

	public static final int DEFAULT_INTERVAL_SECONDS = 3600;
	
	/**
	 * 5 * 60 * 1000 gives 300,000 milliseconds.
	 */
	public static final int DEFAULT_TIMEOUT_MILLIS = (5 * 60) * 1000;
	
	public static final int DEFAULT_LIMIT_A = 2130;

    public static final int DEFAULT_LIMIT_B = 130;

	/**
	 * 3 * 1024 * 1024 gives 3,145,728 bytes; the small size below gives 1,048,576.
	 */
	public static final int LARGE_SIZE_BYTES = 3 * 1024 * 1024;
	
	public static final int SMALL_SIZE_BYTES = 1 * 1024 * 1024;

    /**
     * 30 * 60 gives 1,800 seconds.
     */
    public static final int DEFAULT_RETRY_SECONDS = 30 * 60;

    private static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";
    private static final String DEFAULT_APP_SECRET = "YOUR_APP_SECRET";
	
	/**
	 * Created eagerly and assigned elsewhere only inside getInstance when null, so getInstance
	 * never returns null.
	 */
	private static volatile RemoteConfig instance = new RemoteConfig();

    public int level;

	public String appKey;

	public String appSecret;

	public String switchOne;

	public String switchTwo;

    public String switchThree;

    public String switchFour;

    public String switchFive;

	public int intervalSeconds = 0;

    public int timeoutSeconds;
	
	public int limitA = 0;

    public int limitB = 0;
	
	public int sizeBytes = 0;

    public int retrySeconds;

    public int retryCount;

	public static RemoteConfig getInstance() {	
		if (instance == null) {
            synchronized (RemoteConfig.class) {
            	if(instance == null) {
                    instance = new RemoteConfig();
            	}
            }
		}

		return instance;
	}

    public static boolean isSwitchOneEnabled() {
        // Null, or any text other than exactly "0" such as "1" or "off", counts as enabled, so a
        // switch that was never set is on.
        return null == getInstance()
                || !"0".equals(getInstance().switchOne);
    }

    public static boolean isSwitchTwoEnabled() {
        return null == getInstance()
                || !"0".equals(getInstance().switchTwo);
    }

    public static boolean isSwitchThreeEnabled() {
        return null == getInstance()
                || !"0".equals(getInstance().switchThree);
    }

    public static boolean isSwitchFourEnabled() {
        return null == getInstance()
                || !"0".equals(getInstance().switchFour);
    }

    public static boolean isSwitchFiveEnabled() {
        return null == getInstance()
                || !"0".equals(getInstance().switchFive);
    }

	public static String getAppKey() {

		// Both values must be non-empty before either is used, so the key and the secret always
		// come from the same source: both stored or both defaults.
		if(null != getInstance()
				&& !TextUtils.isEmpty(getInstance().appKey)
                && !TextUtils.isEmpty(getInstance().appSecret)) {
            return getInstance().appKey;
        }
        return DEFAULT_APP_KEY;
	}

    public static String getAppSecret() {

        if(null != getInstance()
                && !TextUtils.isEmpty(getInstance().appKey)
                && !TextUtils.isEmpty(getInstance().appSecret)) {
            return getInstance().appSecret;
        }
        return DEFAULT_APP_SECRET;
    }

    public static int getLevel() {
        // A level of zero or below falls back to 1.
        if(null != getInstance()
                && 0 < getInstance().level) {
            return getInstance().level;
        }

        return 1;
    }


	public static int getModeValue() {

		// switchTwo doubles as a mode number here. Empty text and text that fails to parse, such
		// as "abc", both give 1, because value keeps its initial 1 when parseInt throws.
		if(null != getInstance()
				&& !TextUtils.isEmpty(getInstance().switchTwo)) {
			int value = 1;
			try {
				value = Integer.parseInt(getInstance().switchTwo);
			} catch (Exception e) {
                e.printStackTrace();
			}
			return value;
		}
		return 1;
	}

    public static boolean isModeOther() {
        int modeValue = getModeValue();
        // True for any mode other than 2, 3 and 4, for example 1 from the defaults, 0 or 5.
        return !(2 == modeValue || 3 == modeValue || 4 == modeValue);
    }

	public static boolean isModeTwo() {
		return (2 == getModeValue());
	}

    public static boolean isModeThree() {
        return (3 == getModeValue());
    }

    public static boolean isModeFour() {
        return (4 == getModeValue());
    }
	
	public static int getIntervalSeconds() {
		if(null != getInstance()
				&& 0 < getInstance().intervalSeconds) {
			return getInstance().intervalSeconds;
		}
		return DEFAULT_INTERVAL_SECONDS;
	}

    public static int getTimeoutMillis() {
        if(null != getInstance()
                && 0 < getInstance().timeoutSeconds) {
            // Stored in seconds and converted here; for example 120 gives 120,000 ms.
            return getInstance().timeoutSeconds * 1000;
        }
        return DEFAULT_TIMEOUT_MILLIS;
    }
	
	public static int getLimitA() {
		if(null != getInstance()
				&& 0 < getInstance().limitA) {
			return getInstance().limitA;
		}
		return DEFAULT_LIMIT_A;
	}

    public static int getLimitB() {
        if(null != getInstance()
                && 0 < getInstance().limitB) {
            return getInstance().limitB;
        }
        return DEFAULT_LIMIT_B;
    }
	
	public static int getSizeBytes() {
		if(null != getInstance()
				&& 0 < getInstance().sizeBytes) {
			return getInstance().sizeBytes;
		}
		// Shares sizeBytes with getSmallSizeBytes, and only the fallback differs: 3,145,728 here
		// against 1,048,576 there.
		return LARGE_SIZE_BYTES;
	}

    public static int getSmallSizeBytes() {
        if(null != getInstance()
                && 0 < getInstance().sizeBytes) {
            return getInstance().sizeBytes;
        }
        return SMALL_SIZE_BYTES;
    }

    public static int getRetrySeconds() {
        if(null != getInstance()
                && 0 < getInstance().retrySeconds) {
            return getInstance().retrySeconds;
        }
        return DEFAULT_RETRY_SECONDS;
    }

    public static int getRetryCount() {
        if(null != getInstance()
                && 0 < getInstance().retryCount) {
            return getInstance().retryCount;
        }
        // Fallback of 5 when retryCount is zero or negative.
        return 5;
    }
}
