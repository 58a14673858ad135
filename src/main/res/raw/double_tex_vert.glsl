attribute vec4 a_position;
attribute vec2 a_texCoord;
attribute vec2 a_maskCoord;
uniform mat4 u_mvpMatrix;
varying vec2 v_texCoord;
varying vec2 v_maskCoord;

void main() {
    gl_Position = u_mvpMatrix * a_position;
    v_texCoord = a_texCoord;
    v_maskCoord = a_maskCoord;
}
