/*
 * Pairs a GenernalUser with a UserQuestion. The question field is written fully qualified, so it
 * refers to the base package's UserQuestion and not the class of the same name in this package.
 */
package cn.weltanor.YouYibiling.domain;

import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.UserQuestion;

public class OrderNewsResult {

    private GenernalUser userInfo;
    private cn.weltanor.base.yybl.domain.UserQuestion question;

    public GenernalUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GenernalUser userInfo) {
        this.userInfo = userInfo;
    }

    public cn.weltanor.base.yybl.domain.UserQuestion getQuestion() {
        return question;
    }

    public void setQuestion(cn.weltanor.base.yybl.domain.UserQuestion question) {
        this.question = question;
    }
}
