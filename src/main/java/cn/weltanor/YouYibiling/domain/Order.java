package cn.weltanor.YouYibiling.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new order as the server returns it (recharge, ...). Parcelable so the order screen can hand
 * it to the payment screen.
 */
public class Order implements Parcelable {

    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity {
        private String orderNo;
        private String orderName;
        private String orderMemo;
        private double orderMoney;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderMemo() {
            return orderMemo;
        }

        public double getOrderMoney() {
            return orderMoney;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte lets a null obj survive the trip. createFromParcel reads it first.
        dest.writeByte((byte) (obj != null ? 1 : 0));
        if (obj != null) {
            // These fields must be written in the same order createFromParcel reads them: orderNo,
            // orderName, orderMemo, orderMoney.
            dest.writeString(obj.orderNo);
            dest.writeString(obj.orderName);
            dest.writeString(obj.orderMemo);
            dest.writeDouble(obj.orderMoney);
        }
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            Order order = new Order();
            // A byte other than 1 leaves obj null.
            if (in.readByte() == 1) {
                order.obj = new ObjEntity();
                order.obj.orderNo = in.readString();
                order.obj.orderName = in.readString();
                order.obj.orderMemo = in.readString();
                order.obj.orderMoney = in.readDouble();
            }
            return order;
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
