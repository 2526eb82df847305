package app.arch.core.function;

//函数接口，对一个对象进行转换
public interface Function<I, O> {
    /**
     * This is the only abstract method, so a lambda can implement the interface.
     */
    O apply(I input);
}
