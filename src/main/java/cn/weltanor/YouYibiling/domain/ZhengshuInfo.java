/*
 * Holds a total count and a list of RowsEntity document records through plain accessors. Only
 * RowsEntity implements Serializable, so single rows can go through Java serialization but the
 * outer holder cannot, and four of its text getters turn null into an empty string.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;
import java.util.List;

public class ZhengshuInfo {

    private int total;

    private List<RowsEntity> rows;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * With no serialVersionUID declared, Java derives the version id from the class structure, so
     * adding, removing or retyping fields makes rows serialized earlier fail to read back.
     */
    public static class RowsEntity implements Serializable {
        private String id;
        private long createTime;
        /**
         * Typed Object: when the row is serialized, whatever value is set here must itself be
         * Serializable or writeObject throws NotSerializableException.
         */
        private Object docFile;
        private String docName;
        private int docSize;
        private String docType;
        private String doctorId;
        private int flag;
        private String memo;
        private String certType;
        private String certNum;

        public void setId(String id) {
            this.id = id;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDocFile(Object docFile) {
            this.docFile = docFile;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public void setDocSize(int docSize) {
            this.docSize = docSize;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public void setCertNum(String certNum) {
            this.certNum = certNum;
        }

        public String getId() {
            return id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Object getDocFile() {
            return docFile;
        }

        /**
         * Null becomes an empty string here, as in getMemo, getCertType and getCertNum, so callers
         * cannot tell unset from empty.
         */
        public String getDocName() {
            return docName == null ? "" : docName;
        }

        public int getDocSize() {
            return docSize;
        }

        /**
         * Unlike the text getters around it, returns null when docType was never set.
         */
        public String getDocType() {
            return docType;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public int getFlag() {
            return flag;
        }

        public String getMemo() {
            return memo == null ? "" : memo;
        }

        public String getCertType() {
            return certType == null ? "" : certType;
        }

        public String getCertNum() {
            return certNum == null ? "" : certNum;
        }
    }
}
