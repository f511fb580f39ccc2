/*
 * Holds a weekly ranking parsed by fastjson. The data_list key fills a list of DataListDTO rows,
 * one per ranked user, and user_point fills a single UserPointDTO with one user's points and rank.
 * The nested types are plain holders with no references to each other; they only share field names
 * such as user_id and points.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IntegralWeekRankBean {


    /**
     * Stays null unless the data_list key is present in the JSON or setDataList is called.
     */
    @JSONField(name = "data_list")
    private List<DataListDTO> dataList;
    @JSONField(name = "user_point")
    private UserPointDTO userPoint;

    public List<DataListDTO> getDataList() {
        return dataList;
    }

    public UserPointDTO getUserPoint() {
        return userPoint;
    }

    public void setDataList(List<DataListDTO> dataList) {
        this.dataList = dataList;
    }

    public void setUserPoint(UserPointDTO userPoint) {
        this.userPoint = userPoint;
    }

    /**
     * One ranked entry. Points and userId are primitive ints, so absent keys read as 0.
     */
    public static class DataListDTO {
        @JSONField(name = "avatar_url")
        private String avatarUrl;
        @JSONField(name = "points")
        private int points;
        @JSONField(name = "rank_img")
        private String rankImg;
        @JSONField(name = "user_id")
        private int userId;
        @JSONField(name = "user_name")
        private String userName;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getPoints() {
            return points;
        }

        public String getRankImg() {
            return rankImg;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setRankImg(String rankImg) {
            this.rankImg = rankImg;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Rank is an int and reads 0 when the rank key is missing, while userId is an Integer and
     * stays null. A caller can therefore tell a missing id from id 0, but not a missing rank from
     * rank 0.
     */
    public static class UserPointDTO {
        @JSONField(name = "points")
        private int points;
        @JSONField(name = "rank")
        private int rank;
        @JSONField(name = "user_id")
        private Integer userId;
        @JSONField(name = "user_name")
        private String userName;

        public int getPoints() {
            return points;
        }

        public int getRank() {
            return rank;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
