/*
 * Bundles an equipment serial, account, utc and user id from the constructor with appType. appType
 * is read from UrlManganger.appType when each instance is created, so later changes to that field
 * do not reach existing instances.
 */
package cn.quarovia.nativelibs.bean;

import cn.quarovia.nativelibs.NetWork.UrlManganger;

public class AddEquipment  {

    private String equipment_sn;
    private String account;
    private String utc;
    private String userId;
    private String appType= UrlManganger.appType;
    public AddEquipment(String sn,String account,String utc,String userId){
        this.equipment_sn = sn;
        this.account = account;
        this.utc =utc;
        this.userId = userId;
    }

}
