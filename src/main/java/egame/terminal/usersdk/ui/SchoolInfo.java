/*
 * Names a school for NamedItem lists. The JSON constructor defaults both fields to empty strings,
 * while the name-only constructor leaves schoolId null.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

public class SchoolInfo  implements NamedItem{
    public String schoolId;
    public String schoolName;

    public SchoolInfo(JSONObject schoolObject){
        this.schoolId = schoolObject.optString("school_id","");
        this.schoolName = schoolObject.optString("school_name","");
    }

    public SchoolInfo(String  schoolName){
        this.schoolName= schoolName;
    }


    @Override
    public String getName() {
        return schoolName;
    }
}
