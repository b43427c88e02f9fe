package com.calsaro.parking.objects;

import java.util.List;

/**
 * A prize won by signing in: when ("yyyy-MM-dd HH:mm:ss") and what, with its pictures.
 */
public class SignPrize {
    private String signTimeStr;
    private SignActivityPrize signActivityPrize;

    public String getSignTimeStr() {
        return signTimeStr;
    }

    public SignActivityPrize getSignActivityPrize() {
        return signActivityPrize;
    }

    public static class SignActivityPrize {
        private String prizeContent;
        private List<String> picUrlList;

        public String getPrizeContent() {
            return prizeContent;
        }

        public List<String> getPicUrlList() {
            return picUrlList;
        }
    }
}
