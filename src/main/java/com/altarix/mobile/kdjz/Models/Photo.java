package com.altarix.mobile.kdjz.Models;

/**
 * 图片抽象类
 */
public abstract class Photo extends Model {
}
