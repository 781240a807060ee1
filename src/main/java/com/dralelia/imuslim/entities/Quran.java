/*
 * Maps one verse row of the quran_simple table: its sura and aya numbers and its text.
 */
package com.dralelia.imuslim.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "quran_simple")
public class Quran {

	/**
	 * The index column is the key, taken from the stored data rather than generated.
	 */
	@Column(column = "index")
	@Id
	@NoAutoIncrement
	public int id;

	@Column(column = "aya")
	public int aya;

	@Column(column = "sura")
	public int sura;

	@Column(column = "text")
	public String text;

}
