/*
 * Carries a result made of a success flag, a message and a payload that is either a GenernalUser
 * or a GroupInfo, with type naming which one applies. All state is set through setters, and
 * nothing here checks that type agrees with the payload that was filled.
 */
package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.GroupInfo;

public class QRCodeResult {
      private String message;
      private boolean success;
      private GenernalUser user;
     private GroupInfo groupInfo;
      /**
       * Maps each kind to its string id: GROUP gives "0" and USER gives "1".
       */
      public enum TYPE{
          GROUP("0"), USER("1");
          private String id;
          TYPE(String id){
              this.id = id;
          }
          public String getId(){
              return id;
          }
      }
      /**
       * A plain String with no compile-time link to TYPE, so any value, null included, can be
       * stored here.
       */
      private String type;

    public void setSuccess(boolean success) {
          this.success = success;
      }

      public boolean getSuccess() {
          return success;
      }

      public String getMessage() {
          return message;
      }

      public void setMessage(String message) {
          this.message = message;
      }

    public GenernalUser getUser() {
        return user;
    }

    public void setUser(GenernalUser user) {
        this.user = user;
    }

    public void setGroupInfo(GroupInfo groupInfo){
        this.groupInfo = groupInfo;
    }

    public GroupInfo getGroupInfo(){
        return this.groupInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
