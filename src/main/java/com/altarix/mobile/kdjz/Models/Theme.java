/*
 * Downloadable themes, kept in the theme table with one row per theme_id; the unique index is on
 * theme_id rather than uuid. The fields hold cover and zip download addresses with their MD5
 * strings, a version and a local_version, preview image data, a background id and a display order.
 * Every field has @Expose without @SerializedName, so Gson uses the Java field names as JSON keys
 * unless its naming policy says otherwise.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/*
用户主题模型
 */

@Table(name = "theme", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_theme ON theme(theme_id)")
public class Theme extends ModelSync {
	/**
	 * Starts at 0. Because of the unique index, no two rows can be saved with the same theme_id,
	 * and that includes the default 0.
	 */
	@Expose
    @Column(column = "theme_id")
    private long theme_id = 0;

	public long getTheme_id(){
		return theme_id;
	}
	public void setTheme_id(long a){
        this.theme_id = a;
    }

	@Expose
    @Column(column = "order_index")
    private int order_index = 0;

	public int getOrder_index(){
		return order_index;
	}
	public void setOrder_index(int a){
        this.order_index = a;
    }

	@Expose
    @Column(column = "version")
    private String version = "";

	public String getVersion(){
		return version;
	}
	public void setVersion(String a){
        this.version = a;
    }

	@Expose
    @Column(column = "name")
    private String name = "";

	public String getName(){
		return name;
	}
	public void setName(String a){
        this.name = a;
    }

	@Expose
    @Column(column = "deep")
    private String deep = "";

	public String getDeep(){
		return deep;
	}
	public void setDeep(String a){
        this.deep = a;
    }

	@Expose
    @Column(column = "size")
    private long size = 0;

	public long getSize(){
		return size;
	}
	public void setSize(long a){
        this.size = a;
    }

	@Expose
    @Column(column = "cover_url")
    private String cover_url = "";

	public String getCover_url(){
		return cover_url;
	}
	public void setCover_url(String a){
        this.cover_url = a;
    }

	@Expose
    @Column(column = "cover_md5")
    private String cover_md5 = "";

	/**
	 * Returned as stored; nothing in this class computes or checks the digest.
	 */
	public String getCover_md5(){
		return cover_md5;
	}
	public void setCover_md5(String a){
        this.cover_md5 = a;
    }

	@Expose
    @Column(column = "zip_url")
    private String zip_url = "";

	public String getZip_url(){
		return zip_url;
	}
	public void setZip_url(String a){
        this.zip_url = a;
    }

	@Expose
    @Column(column = "zip_md5")
    private String zip_md5 = "";

	public String getZip_md5(){
		return zip_md5;
	}
	public void setZip_md5(String a){
        this.zip_md5 = a;
    }

	@Expose
    @Column(column = "is_new")
    private int is_new = 0;

	public int getIs_new(){
		return is_new;
	}
	public void setIs_new(int a){
        this.is_new = a;
    }

	@Expose
    @Column(column = "ctime")
    private long ctime = 0;

	public long getCtime(){
		return ctime;
	}
	public void setCtime(long a){
        this.ctime = a;
    }

	@Expose
    @Column(column = "preview_images")
    private String preview_images = "";

	public String getPreview_images(){
		return preview_images;
	}
	public void setPreview_images(String a){
        this.preview_images = a;
    }

	@Expose
    @Column(column = "local_version")
    private String local_version = "";

	public String getLocal_version(){
		return local_version;
	}
	public void setLocal_version(String a){
        this.local_version = a;
    }

	@Expose
    @Column(column = "background_id")
    private int background_id = 0;

	public int getBackground_id(){
		return background_id;
	}
	public void setBackground_id(int a){
        this.background_id = a;
    }

	/**
	 * Themes supply no list of sync field names, unlike the other ModelSync types here, which each
	 * name their JSON fields.
	 */
	@Override
	public String getSyncParams() {
		return null;
	}

}
