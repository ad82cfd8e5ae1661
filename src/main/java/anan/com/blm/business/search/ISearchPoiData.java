/*
 * Extends the POI model with child type, fnona, parent, status and towards angle, each exposed as
 * a getter and setter pair.
 */
package anan.com.blm.business.search;

import com.autonavi.common.model.POI;

public interface ISearchPoiData extends POI {

    String getChildType();

    String getFnona();

    String getParent();

    int getStatus();

    String getTowardsAngle();

    void setChildType(String childType);

    void setFnona(String fnona);

    void setParent(String parent);

    void setStatus(int status);

    void setTowardsAngle(String towardsAngle);
}
