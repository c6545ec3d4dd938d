/*
 * Holds a total and a list of certificate document records. Each RowsEntity keeps the cert type
 * and number, the document's name, size, type and file, the doctor id, a flag and a memo. Only
 * RowsEntity is Serializable; the outer holder is not. The getters for docName, memo, certType and
 * certNum return an empty string instead of null, and every other getter returns its field as
 * stored.
 */
package cn.weltanor.base.yybl.domain;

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

    public static class RowsEntity implements Serializable{
        private String id;
        private long createTime;
        private String certType;
        private String certNum;
        /**
         * Typed Object, so any payload can be stored, and getDocFile returns it uncast.
         */
        private Object docFile;
        private String docName;
        /**
         * docSize and flag are ints, so both read as 0 until they are set.
         */
        private int docSize;
        private String docType;
        private String doctorId;
        private int flag;
        private String memo;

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
         * Turns null into "", so a record with no name set shows an empty string here, while
         * getDocType and getId still return null for unset fields.
         */
        public String getDocName() {
            return docName==null?"":docName;
        }

        public int getDocSize() {
            return docSize;
        }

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
            return memo==null?"":memo;
        }

        /**
         * getCertType and getCertNum follow the same null-to-empty rule as getDocName and getMemo.
         */
        public String getCertType() {
            return certType==null?"":certType;
        }

        public String getCertNum() {
            return certNum==null?"":certNum;
        }
    }
}
