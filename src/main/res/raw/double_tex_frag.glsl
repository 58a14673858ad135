precision mediump float;
uniform sampler2D u_texture;
uniform sampler2D u_mask;
varying vec2 v_texCoord;
varying vec2 v_maskCoord;

void main() {
    vec4 color = texture2D(u_texture, v_texCoord);
    float mask = texture2D(u_mask, v_maskCoord).a;
    gl_FragColor = vec4(color.rgb, color.a * mask);
}
