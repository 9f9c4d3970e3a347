/*
 * Holds one game's details, flattened from JSON. The constructor reads the game-list object, and
 * optionally an activity object for the active link and a comment object for vote counts. Missing
 * keys fall back to the defaults given to optString and optInt. The label text is split into
 * labelArray, and screenshot entries are copied in as strings.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GameInfo {
    public int gameId;
    public int pkgId;
    public String introduction;
    public String gameName;
    public String version;
    public int versionCode;
    public String gameClass;
    public String packageName;
    public String iconUrl;
    public String cpName;
    /**
     * Raw list of screenshot URLs as strings. It starts empty, so a missing "game_view_images"
     * array leaves it empty rather than null.
     */
    public List screenshots = new ArrayList();
    public String downloadUrl;
    public int networkType;
    public int downloadCount;
    public String likeUrl;
    public String moreUrl;
    public String moreGiftUrl;
    public boolean flagged =false;

    public int adaptation;
    //被点赞的次数
    public int voteUpCount;
    //踩的次数
    public int voteDownCount;
    //点赞的状态
    public int voteState;
    //标签
    public String labels;
    public String[] labelArray;

    /**
     * notice and remark are not read by the constructor and stay empty strings after construction.
     */
    public String notice = "";

    public String remark = "";

    //详情页接口
    public String detailUrl;
    //客服信息接口
    public String customerService;

    //游戏表接口
    public GameInfo(Context context, JSONObject gameListJson, JSONObject activityJson,JSONObject commJson,
                    JSONObject paperJson) {
        this.customerService = gameListJson.optString("customer_service_info");
        this.detailUrl = gameListJson.optString("game_detail_url");
        // A missing "game_id" gives -1, whereas a missing pkgId falls back to 0.
        this.gameId = gameListJson.optInt("game_id", -1);
        this.networkType = gameListJson.optInt("network_type");
        this.gameName = gameListJson.optString("game_name", "");

        this.gameSize = gameListJson.optLong("game_size", 0);
        this.downloadCount = gameListJson.optInt("game_download_count", 0);

        this.downloadUrl = gameListJson.optString("game_download_url", "");
        this.deployTime = gameListJson.optString("deployee_time");
        this.pkgId = gameListJson.optInt("pkg_id", 0);
        // Falls back to a fixed fee label when "fee_name" is absent.
        this.feeName = gameListJson.optString("fee_name", "免费");
        this.moreGiftUrl = gameListJson.optString("game_more_gift_url");

        // Defaults when keys are missing: packageName "-1", version "1.1", versionCode 100.
        this.packageName = gameListJson.optString("package_name", "-1");
        this.version = gameListJson.optString("version", "1.1");
        this.versionCode = gameListJson.optInt("version_code", 100);
        this.cpName = gameListJson.optString("cp_name");
        this.gameClass = gameListJson.optString("game_class");

        this.adaptation = gameListJson.optInt("is_game_adaptation");
        this.labels = gameListJson.optString("game_lable", "");

        // optString can return the text "null" for a JSON null, so both that and an empty string
        // leave labelArray null, and readers must null-check it. split does not trim, e.g. "rpg,
        // casual" gives "rpg" and " casual".
        if(TextUtils.isEmpty(labels) || "null".equals(labels)){
            this.labelArray = null;
        }else{
            this.labelArray = labels.split(",");
        }

        this.introduction = gameListJson.optString("game_introduction", "");
        this.iconUrl = gameListJson.optString("game_icon", "");
        this.likeUrl = gameListJson.optString("game_like_url", "");
        this.moreUrl = gameListJson.optString("game_more_url", "");

        // Without an activity object, activeUrl and activeIntroduction stay null.
        if(null !=activityJson){
            this.activeUrl = activityJson.optString("active_url");
            this.activeIntroduction = activityJson.optString("active_introduction");
        }

        JSONArray array =  gameListJson.optJSONArray("game_view_images");
        if(array !=null){
            for(int i =0 ;i< array.length();i++){
                // Each entry is stored through toString, so non-string items become their JSON
                // text; a failing get skips only that entry.
                try{
                    screenshots.add(array.get(i).toString());
                }catch(Exception e){}
            }
        }
        // Without a comment object, all three vote fields stay 0.
        if(null!= commJson){
            this.voteDownCount = commJson.optInt("vote_dn_count");
            this.voteUpCount = commJson.optInt("vote_up_count");
            this.voteState = commJson.optInt("vote_state");
        }
    }

    /**
     * Declared after the constructor but assigned by it; these fields have no initializers, so
     * their position has no effect.
     */
    public long gameSize;
    public String deployTime;

    //游戏资费名
    public String feeName;

    //game表中活动的url地址
    public String activeUrl;
    public String activeIntroduction;

}
