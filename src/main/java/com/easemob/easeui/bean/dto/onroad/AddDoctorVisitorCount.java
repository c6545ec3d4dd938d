/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.easemob.easeui.bean.dto.onroad;

public class AddDoctorVisitorCount {
}
