/*
 * Adds nothing to Question; it only gives that entity a type name in this package.
 */
package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.Question;

public class QuestionResult extends Question {
}
