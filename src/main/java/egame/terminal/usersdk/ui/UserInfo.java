/*
 * Holds one user's profile as public fields; the JSON constructor fills them all from one JSON
 * object, while the no-argument constructor leaves every field at its Java default.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * 用户信息类
 *
 */
public class UserInfo {

    public int userId;
    public String name;
    public String nickname;
    public String phone;
    public String province;
    public String city;
    //图片地址
    public String headUrl;
    public String birthday;
    public int sex;
    public String sexText;
    public int age;
    public String school;
    public String company;
    public int status;

    public UserInfo() {}

    public UserInfo(JSONObject json) {
        this.userId = json.optInt("id");
        this.name = json.optString("name");
        this.nickname = json.optString("nickname");
        this.phone = json.optString("phone");
        this.province = json.optString("province");
        this.city = json.optString("city");
        this.birthday = json.optString("birthday", "");
        this.school = json.optString("school", "");
        this.company = json.optString("company", "");
        this.headUrl = json.optString("head_url");
        this.sex = json.optInt("sex");
        // Any sex value other than 1, including a missing key read as 0, gives 女.
        this.sexText = this.sex == 1 ? "男" : "女";
        this.age = json.optInt("age");
        // A missing status reads as -1, unlike the other int fields, which fall back to 0 when
        // their key is absent.
        this.status = json.optInt("status",-1);
    }

}
