package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.PraiseBbs;

/**
 * 一条点赞，即点赞记录(PraiseBbs)
 */
public class Zan extends PraiseBbs {
}
