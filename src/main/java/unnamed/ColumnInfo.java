/*
 * Pairs a column name with its SQL type, as produced by BeanMapper.getUnmatchedColumns.
 */
package unnamed;

public class ColumnInfo {
	public String columnName;
	public String columnType;
	
	public ColumnInfo() {
	}
	
	public ColumnInfo(String columnName, String columnType){
		this.columnName = columnName;
		this.columnType = columnType;
	}



	/**
	 * Matches any object whose toString equals columnName, such as the plain String name; nulls
	 * give false.
	 */
	@Override
	public boolean equals(Object o) {
		try{
			boolean result = columnName.equals(o.toString());
			return result;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
