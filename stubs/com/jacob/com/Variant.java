// Стенд вместо моста JACOB: значение свойства для стенда драйвера FPrnM45 и фискального регистратора.
package com.jacob.com;

public class Variant {
    private final Object value;

    public Variant(boolean value) { this.value = value; }
    public Variant(int value) { this.value = value; }
    public Variant(double value) { this.value = value; }
    public Variant(Object value) { this.value = value; }

    public int getInt() { return ((Number) value).intValue(); }
    public double getDouble() { return ((Number) value).doubleValue(); }

    @Override
    public String toString() { return String.valueOf(value); }
}
