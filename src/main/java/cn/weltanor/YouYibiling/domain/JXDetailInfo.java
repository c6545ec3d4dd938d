package cn.weltanor.YouYibiling.domain;

import java.util.List;

/**
 * Banners and medals given with one order: one row per kind, with its type code and number.
 */
public class JXDetailInfo {

    /**
     * There are no setters, so rows and the entities are filled only by reflection.
     */
    private List<RowsEntity> rows;

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private String sbType;
        private int sbNum;

        public String getSbType() {
            return sbType;
        }

        public int getSbNum() {
            return sbNum;
        }
    }
}
