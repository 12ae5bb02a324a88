/*
 * Where-clause builder that can nest another builder's clause in parentheses, adding its arguments
 * after its own.
 */
package app.core;

public class ExpressionBuilder extends WhereBuilder<ExpressionBuilder> {
    /**
     * append Expression
     * @param where 转为括号的表达式 传null则不执行
     */
    public ExpressionBuilder appendExpression(WhereBuilder where){
        if (where != null) {
            // No AND or OR is inserted, so the caller must append the joining keyword first. For
            // example, "a = ?" followed by an appended "b = ? OR c = ?" gives "a = ?(b = ? OR c =
            // ?)", and the argument list grows by two.
            whereClause.append("(").append(where.getWhereClause()).append(")");
            whereArgs.addAll(where.getArgList());
        }
        return this;
    }
}
