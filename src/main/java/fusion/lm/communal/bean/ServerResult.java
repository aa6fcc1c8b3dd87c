/*
 * Abstract holder for one value whose type a subclass fixes.
 */
package fusion.lm.communal.bean;

import java.lang.reflect.ParameterizedType;

/** @deprecated */
@Deprecated
public abstract class ServerResult<Result> {
    Result value;

    public Class getResponseClassType() {
        // Needs a direct subclass with a concrete type argument, as in extends ServerResult<Foo>;
        // otherwise a cast throws ClassCastException.
        return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Result getValue() {
        return value;
    }

    public void setValue(Result value) {
        this.value = value;
    }
}
