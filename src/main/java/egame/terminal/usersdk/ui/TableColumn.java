/*
 * Describes one table column with public fields that callers set directly: name, type text,
 * default text and four constraint flags. equals and hashCode use every field. Sorting uses only
 * the name, type and default joined as text. As a result, two columns that differ only in their
 * flags sort as equal (compareTo returns 0) even though equals returns false.
 */
package egame.terminal.usersdk.ui;

public class TableColumn implements Comparable
{
    public String columnName;

    public String returnType;

    public String defaultValue;

    public boolean primaryKey;

    public boolean unionPrimaryKey;

    public boolean autoIncrement;

    public boolean unique;

    public boolean notNull;

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // With nothing set, the output is TableColum [columName=null, returnType=null,
        // defaultValue=null, primaryKey=false, UnionPrimaryKey=false, autoIncrement=false,
        // unique=false, notNull=false], using the labels exactly as spelled here.
        builder.append("TableColum [");

        builder.append("columName=");
        builder.append(columnName);
        builder.append(", ");
        builder.append("returnType=");
        builder.append(returnType);
        builder.append(", ");
        builder.append("defaultValue=");
        builder.append(defaultValue);
        builder.append(", ");
        builder.append("primaryKey=");
        builder.append(primaryKey);
        builder.append(", ");
        builder.append("UnionPrimaryKey=");
        builder.append(unionPrimaryKey);
        builder.append(", ");
        builder.append("autoIncrement=");
        builder.append(autoIncrement);
        builder.append(", ");
        builder.append("unique=");
        builder.append(unique);
        builder.append(", ");
        builder.append("notNull=");
        builder.append(notNull);
        builder.append("]");

        return builder.toString();
    }

    /**
     * 仅用于字段排序
     */
    public int compareColumns(TableColumn column)
    {
        int result = 0;
        String columnString = "";
        // Null fields join as the text "null", so name "id" with no type or default gives
        // "idnullnull". The two columns are ordered by these texts.
        columnString += this.columnName + this.returnType + this.defaultValue;
        // Example: name "age" with type "INT" against name "id" with type "INT" compares
        // "ageINTnull" with "idINTnull". The result is negative because 'a' precedes 'i'. The
        // comparison is case-sensitive, so uppercase letters sort before lowercase.
        result += columnString.compareTo(column.columnName + column.returnType + column.defaultValue);
        return result;
    }

    @Override
    public int hashCode()
    {
        // Each flag adds 1231 for true or 1237 for false, and a null string adds 0, all folded in
        // with 31. equals compares the same fields, so equal columns get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + (unionPrimaryKey ? 1231 : 1237);
        result = prime * result + (autoIncrement ? 1231 : 1237);
        result = prime * result + ((columnName == null) ? 0 : columnName.hashCode());
        result = prime * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
        result = prime * result + (notNull ? 1231 : 1237);
        result = prime * result + (primaryKey ? 1231 : 1237);
        result = prime * result + ((returnType == null) ? 0 : returnType.hashCode());
        result = prime * result + (unique ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // TableColumn with the same fields.
        if (getClass() != obj.getClass())
            return false;
        TableColumn other = (TableColumn) obj;
        if (unionPrimaryKey != other.unionPrimaryKey)
            return false;
        if (autoIncrement != other.autoIncrement)
            return false;
        // Two null names match, while a null name never matches a non-null one.
        if (columnName == null)
        {
            if (other.columnName != null)
                return false;
        }
        else if (!columnName.equals(other.columnName))
            return false;
        if (defaultValue == null)
        {
            if (other.defaultValue != null)
                return false;
        }
        else if (!defaultValue.equals(other.defaultValue))
            return false;
        if (notNull != other.notNull)
            return false;
        if (primaryKey != other.primaryKey)
            return false;
        if (returnType == null)
        {
            if (other.returnType != null)
                return false;
        }
        else if (!returnType.equals(other.returnType))
            return false;
        if (unique != other.unique)
            return false;
        return true;
    }

    @Override
    public int compareTo(Object another)
    {
        // A non-TableColumn argument throws ClassCastException here. A null argument passes the
        // cast but then throws NullPointerException inside compareColumns.
        TableColumn column = (TableColumn) another;
        return this.compareColumns(column);
    }

}
