/*
 * Holds one city's vehicle-lookup settings and passes them between Android components through a
 * Parcel. writeToParcel writes the thirteen fields in a fixed order. CREATOR.createFromParcel
 * reads them back in that same order into an instance built with the no-argument constructor, so
 * the two lists must always change together. The nine-argument constructor fills only some fields;
 * id, firstLetter, support and enable stay at their defaults until a setter runs.
 */
package com.calbedor.carpark.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CityEntity implements Parcelable {
    private int id;
    /**
     * Separate from id: the full constructor sets this field and leaves id at 0.
     */
    private int cityid;
    private String name;
    /**
     * Filled from the constructor's pid argument.
     */
    private int parent;
    private String firstLetter;
    private int framenumlen; // 车架号位数
    private int enginenumlen; // 发动机号位数
    private int support; // 是否支持
    /**
     * Comma-separated list that getSupportnumArry splits into an array.
     */
    private String supportnum; // 支持的相关号码规则
    private String loginurl; // 登录URL
    private int registernumlen; // 号牌号码 位数
    private int enable;
	private int supportoversize;

	/**
	 * Parcelable requires a public static CREATOR; Android uses it to rebuild instances and arrays
	 * on the receiving side.
	 */
	public static final Parcelable.Creator<CityEntity> CREATOR = new Parcelable.Creator<CityEntity>() {
		@Override
		public CityEntity createFromParcel(Parcel source) {
			// The nested creator can assign private fields directly, so the setters are bypassed
			// here.
			CityEntity cityEntity = new CityEntity();
			cityEntity.id = source.readInt();
			cityEntity.cityid = source.readInt();
			cityEntity.name = source.readString();
			cityEntity.parent = source.readInt();
			cityEntity.firstLetter = source.readString();
			cityEntity.framenumlen = source.readInt();
			cityEntity.enginenumlen = source.readInt();
			cityEntity.support = source.readInt();
			cityEntity.supportnum = source.readString();
			cityEntity.loginurl = source.readString();
			cityEntity.registernumlen = source.readInt();
			cityEntity.enable = source.readInt();
			cityEntity.supportoversize = source.readInt();
			return cityEntity;
		}

		@Override
		public CityEntity[] newArray(int size) {
			return new CityEntity[size];
		}
	};

	/**
	 * Sets nine of the thirteen fields; the constructor's argument order differs from the field
	 * order, with pid coming after cenginenumlen.
	 */
	public CityEntity(
		int cid,
		String cname,
		int cframenumlen,
		int cenginenumlen,
		int pid,
		String csupportnum,
		String cloginurl,
		int cregisternumlen,
		int isSupportoversize
	) {
		cityid = cid;
		name = cname;
		framenumlen = cframenumlen;
		enginenumlen = cenginenumlen;
		parent = pid;
		supportnum = csupportnum;
		loginurl = cloginurl;
		registernumlen = cregisternumlen;
		supportoversize = isSupportoversize;
	}

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getSupportnum() {
        return supportnum;
    }

    /**
     * Splits on commas with String.split, which drops trailing empty parts: "a,b," gives
     * ["a","b"]; a null supportnum returns null rather than an empty array.
     */
    public String[] getSupportnumArry() {
    	if (null != supportnum) {
            return supportnum.split(",");
        } else {
        	return null;
        }
    }

    public void setSupportnum(String supportnum) {
        this.supportnum = supportnum;
    }

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }

    public int getRegisternumlen() {
        return registernumlen;
    }

    public void setRegisternumlen(int registernumlen) {
        this.registernumlen = registernumlen;
    }

    /**
     * Needed by CREATOR, which builds an empty instance and then fills every field.
     */
    public CityEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getFramenumlen() {
        return framenumlen;
    }

    public void setFramenumlen(int framenumlen) {
        this.framenumlen = framenumlen;
    }

    public int getEnginenumlen() {
        return enginenumlen;
    }

    public void setEnginenumlen(int enginenumlen) {
        this.enginenumlen = enginenumlen;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

	public int getSupportoversize() {
		return supportoversize;
	}

	public void setSupportoversize(int supportoversize) {
		this.supportoversize = supportoversize;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * flags is ignored; each write must line up in type and position with the read at the same
	 * step in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(cityid);
		dest.writeString(name);
		dest.writeInt(parent);
		dest.writeString(firstLetter);
		dest.writeInt(framenumlen);
		dest.writeInt(enginenumlen);
		dest.writeInt(support);
		dest.writeString(supportnum);
		dest.writeString(loginurl);
		dest.writeInt(registernumlen);
		dest.writeInt(enable);
		dest.writeInt(supportoversize);
	}
}
