/*
 * Maps one row of the chapters table, describing a sura by its revelation order, type, rukus, ayah
 * count, first ayah id and names.
 */
package com.dralelia.imuslim.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "chapters")
public class QuranChapters {

	@Column(column = "sura")
	@Id
	@NoAutoIncrement
	public int sura;

	@Column(column = "rukus")
	public int rukus;

	@Column(column = "revelation_order")
	public int revelationOrder;

	@Column(column = "type")
	public String type;

	@Column(column = "first_aya_id")
	public int firstAyaId;

	@Column(column = "ayas_count")
	public int ayasCount;

	@Column(column = "name_transliteration")
	public String nameTransliteration;

	@Column(column = "name_arabic")
	public String nameArabic;

}
